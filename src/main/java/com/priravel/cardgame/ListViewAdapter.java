package com.priravel.cardgame;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class ListViewAdapter extends ArrayAdapter<Score> {

    public ListViewAdapter(Context context, List<Score> scores) {
        // Resource 0 is passed because getView inflates its own row layout.
        super(context, 0, scores);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the data item for this position
        Score score = getItem(position);

        Log.wtf("ListViewAdapter", score.toString());

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Passing the parent with false applies its layout params without attaching the row,
            // since the list attaches it.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.end_hand_comptage, parent, false);
        }
        // Lookup view for data population
        TextView txtScorePlayer = (TextView) convertView.findViewById(R.id.txtScorePlayer);
        TextView txtScoreComputer = (TextView) convertView.findViewById(R.id.txtScoreComputer);
        // Populate the data into the template view using the data object
        txtScorePlayer.setText("" + score.getScoreManchePlayer());
        txtScoreComputer.setText("" + score.getScoreMancheComputer());

        // Return the completed view to render on screen
        return convertView;
    }
}
