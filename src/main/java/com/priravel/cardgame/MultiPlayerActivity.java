/*
 * Hosts a two-player card game played either locally against the device or online through Google
 * Play Games real-time multiplayer. Sign-in and the room lifecycle run through GoogleApiClient
 * callbacks: an invitation or opponent picker leads to a room, the waiting room, then ToStartGame,
 * which builds a CardGameView. During play the two peers keep their tables in sync through
 * ToBroadcastTable and onRealTimeMessageReceived. These share one byte protocol whose first byte
 * selects the message kind, and both read and write the same CardGameView lists. Menu screens are
 * switched with ToSwitchToScreen until a game view exists, after which that view stays the
 * content. A static NetworkStateReceiver reaches the live activity through getInstance to end an
 * online game when connectivity drops.
 */
package com.priravel.cardgame;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own listener for every Play Games callback it registers, so room, message,
 * invitation and connection events all land on this instance and share its fields. The main fields
 * are m__roomId, m__myId, m__participantsList and m__gameView.
 */
public class MultiPlayerActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, View.OnClickListener,RealTimeMessageReceivedListener, RoomStatusUpdateListener,
        RoomUpdateListener, OnInvitationReceivedListener, RealTimeMultiplayer.ReliableMessageSentCallback {
    //========== debut game helper object==========
    final static String C__TAG = "MultiPlayerActivity";
    static final int C__GAME_DURATION = 20;
    /**
     * Becomes true only in ToAcceptGameInvitation, so it marks the device that joined through an
     * invitation rather than the one that created the room. Its value is passed to ToEndHand when
     * the received opponent hand is empty.
     */
    boolean m__ifIamAGuest = false;
    /**
     * Incremented by onRealTimeMessageSent for every reliable-send callback, whatever its status
     * code.
     */
    int m__nbSentMessages = 0;
    /**
     * Remembers the colour for which the two-card ace penalty was last applied, so the same table
     * state does not penalise twice.
     */
    String m__aceColor = "";


    /**
     * Set when the user confirms leaving from the back dialog, just before the leave notice is
     * broadcast.
     */
    boolean m__isOnBack = false;
    /**
     * 0 selects the normal mode and 1 the points mode, as set by the mode buttons. It is also
     * overwritten by a type 11 message from the peer.
     */
    public int m__gameMode;//mode de jeu score ou normal

    // number of seconds remaining in the game
    int m__secondsLeft = -1;
    // score of the current player
    int m__score = 0;

    /**
     * Null until ToStartNewGame runs. Once it is set, ToSwitchToScreen stops toggling menu
     * screens, and incoming messages are processed instead of dropped.
     */
    CardGameView m__gameView;
    int m__mancheNumber = 0;

    //========== fin de l'objet game helper ==========

    private GoogleApiClient m__googleApiClient;
    // request codes we use when invoking an external activity
    final static int C__RC_SELECT_PLAYERS = 10000;
    final static int C__RC_INVITATION_INBOX = 10001;
    final static int C__RC_WAITING_ROOM = 10002;

    // room ID, if we are currently in a room.
    String m__roomId = null;


    // our participant ID in the room
    String m__myId = null;
    String m__guestName = "";


    private boolean m__isMyTurn = false;
    /**
     * Set by a received new-game notice (type 7) and consumed by ToShowGameError, which then skips
     * its leave dialog once and clears the flag.
     */
    boolean m__isNewGame = false;


    // arrays for our UI
    static final int[] C__CLICKABLES = {
            R.id.button_accept_popup_invitation, R.id.button_invite_players,
            R.id.button_quick_game, R.id.button_see_invitations, R.id.button_sign_in,
            R.id.button_sign_out, R.id.button_click_me, R.id.button_single_player,R.id.button_single_player_2
    };


    /**
     * ToSwitchToScreen makes exactly one of these layout containers visible and hides the others.
     */
    static final int[] C__SCREENS = {
            R.id.screen_game, R.id.screen_main, R.id.screen_sign_in,
            R.id.screen_wait,R.id.choose_mode
    };
    /**
     * Stays -1 until the first menu switch. onBackPressed and the invitation popup logic read it
     * to decide their behaviour.
     */
    int m__currentScreen = -1;


    private static final int C__RC_SIGN_IN = 9001;
    /**
     * Holds the most recently created instance so the static network receiver and the Crouton call
     * can reach the live activity.
     */
    public static MultiPlayerActivity m__multiPlayerActivityObject;

    /**
     * Returns the instance stored by the latest onCreate, or null before any activity has been
     * created.
     */
    public static MultiPlayerActivity getInstance() {
        return m__multiPlayerActivityObject;
    }

    @Override
    public void onCreate(Bundle i__savedInstanceState) {
        // The StartApp SDK is initialised here with a placeholder identifier string before the
        // menu layout is inflated.
        super.onCreate(i__savedInstanceState);

        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        // The base layout holds every menu screen and the invitation popup. The listener loop
        // below needs it in place, because findViewById returns nothing before setContentView.
        setContentView(R.layout.base);
        // Create the Google Api Client with access to Games
        m__multiPlayerActivityObject = this;
        // The client asks only for the Games API and scope. Connection results come back to
        // onConnected or onConnectionFailed on this same object.
        m__googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();

        // set up a click listener for everything we care about
        for (int id : C__CLICKABLES) {
            // Routes every button in C__CLICKABLES to this activity's onClick, which dispatches on
            // the view id.
            findViewById(id).setOnClickListener(this);
        }

       // The preferences file is opened and emptied on every creation, so nothing stored in it by
       // an earlier instance carries over into a new session.
       m__sharedPreferences = getSharedPreferences("151", MODE_PRIVATE);
        SharedPreferences.Editor l__editor = m__sharedPreferences.edit();
      l__editor.clear();
        l__editor.commit();

    }
   //methodes  lifecycle
    //============ debut methodes de l'interface de game helper ============
    @Override
    public void onStart() {
        // Shows the waiting screen while the sign-in attempt is in flight. onConnected or
        // onConnectionFailed later replaces it with the main or sign-in screen.
        ToSwitchToScreen(R.id.screen_wait);


        // Connecting an already connected client is avoided. The first connect here also drives
        // the automatic sign-in flow in onConnectionFailed.
        if (m__googleApiClient != null && m__googleApiClient.isConnected()) {
            Log.w(C__TAG, "GameHelper: client was already connected on onStart()");
        } else {
            Log.d(C__TAG, "Connecting client.");
            m__googleApiClient.connect();
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d("onresume", "onresume");
    }

    @Override
    public void onBackPressed() {
        // Every back press asks for confirmation, and cancelling ("Non") leaves the activity
        // untouched.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Avertissement");
        builder.setMessage("Voulez vous quitter?");
        builder.setPositiveButton("Oui", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface i__dialog, int i__which) {
                // From a menu screen the activity just closes. From any other screen, such as a
                // running game, it closes and launches a fresh instance, so the user lands back on
                // the menu.
                if (m__currentScreen == R.id.screen_main || m__currentScreen == R.id.screen_sign_in) {
                    finish();
                } else {
                    finish();
                    startActivity(new Intent(MultiPlayerActivity.this, MultiPlayerActivity.class));
                }
                // The peer is told about the departure only when a multiplayer game view exists.
                // The -1 message it gets (type 6) makes the other side show its opponent-left
                // dialog.
                m__isOnBack = true;
                if (m__gameView != null && m__gameView.m__isMultiplayerMode == true) {
                    ToBroadcastTable(6,false);
                }

            }
        });
        builder.setNegativeButton("Non", null);
        builder.show();
    }
    private boolean m__signInClicked = false;
    private boolean m__isLeft = false;

    boolean m__isMultiPlayer = false;
    ArrayList<Participant> m__participantsList = null;
    String m__incomingInvitationId = null;
    // automatically start the sign-in flow when the Activity starts
    private boolean m__isAutoStartSignInFlow = true;
    private boolean m__resolvingConnectionFailure = false;
    @Override
    public void onActivityResult(int i__requestCode, int i__responseCode, Intent i__intent) {
        super.onActivityResult(i__requestCode, i__responseCode, i__intent);

        // Each request code matches one external UI this activity launched with
        // startActivityForResult, and each branch continues the multiplayer flow that UI began.
        switch (i__requestCode) {

            case C__RC_SELECT_PLAYERS:
                // we got the result from the "select players" UI -- ready to create the room
                ToHandleSelectPlayersResult(i__responseCode, i__intent);
                break;

            case C__RC_INVITATION_INBOX:
                // we got the result from the "select invitation" UI (invitation inbox). We're
                // ready to accept the selected invitation:
                ToHandleInvitationInboxResult(i__responseCode, i__intent);
                break;

            case C__RC_WAITING_ROOM:
                // we got the result from the "waiting room" UI.
                if (i__responseCode == Activity.RESULT_OK) {
                    // ready to start playing
                    Log.d(C__TAG, "Starting game (waiting room returned OK).");
                    // A successful waiting room means every participant has joined, so the game
                    // starts with the participant list gathered by the room callbacks.
                    ToStartGame(true);

                }
                else if (i__responseCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
                    // player indicated that they want to leave the room
                    ToLeaveRoom();
                } else if (i__responseCode == Activity.RESULT_CANCELED) {
                    // Dialog was cancelled (user pressed back key, for instance). In our game,
                    // this means leaving the room too.
                    ToLeaveRoom();
                }
                break;
            case C__RC_SIGN_IN:
                Log.d(C__TAG, "onActivityResult with i__requestCode == C__RC_SIGN_IN, responseCode="
                        + i__responseCode + ", intent=" + i__intent);
                // Both flags are cleared before the retry so that a further failure is handled by
                // onConnectionFailed as a fresh case instead of being ignored.
                m__signInClicked = false;
                m__resolvingConnectionFailure = false;
                // Only a successful resolution retries the connection. Any other result shows an
                // error and leaves the user on the sign-in screen.
                if (i__responseCode == RESULT_OK) {
                    m__googleApiClient.connect();
                } else {
                    BaseGameUtils.showActivityResultError(this, i__requestCode, i__responseCode, R.string.signin_other_error);
                }
                break;
        }
    }

//methodes du menu de jeu
    @TargetApi(16)
    public void ToStartNewGame(int i__numberOfPlayers,boolean i__isMultiPlayerMode) {
        // The game view gets the current m__gameMode, which the mode buttons or a type 11 message
        // must set before this call. Local play passes 2 players, and online play passes the
        // room's participant count.
        m__gameView = new CardGameView(getApplicationContext(), m__gameMode,i__numberOfPlayers,i__isMultiPlayerMode);

        // Replacing the content view discards the menu layout. From here on ToSwitchToScreen only
        // re-applies this view.
        setContentView(m__gameView);
        m__gameView.setBackground(getResources().getDrawable(R.drawable.card_background));
        m__gameView.invalidate();


    }

public void ToSelectGameMode(){
    ToSwitchToScreen(R.id.choose_mode);

    ImageView l__btnSoloGameMode=(ImageView)findViewById(R.id.btModeNormale);
        ImageView l__btnScoringGameMode = (ImageView)findViewById(R.id.btModePoints);
       // The picker intent asks for exactly one opponent (minimum and maximum both 1), and it is
       // built once and shared by both mode buttons.
       final Intent l__selectOpponentsIntent =Games.RealTimeMultiplayer.getSelectOpponentsIntent(m__googleApiClient, 1,1);
        l__btnSoloGameMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View i__view) {
                // Storing the mode before launching the picker means it is already set when the
                // room later leads to ToStartNewGame.
                m__gameMode=0;

                ToSwitchToScreen(R.id.screen_wait);
                // The result returns through onActivityResult under C__RC_SELECT_PLAYERS and is
                // handled by ToHandleSelectPlayersResult.
                startActivityForResult(l__selectOpponentsIntent,C__RC_SELECT_PLAYERS);
            }
        });

        l__btnScoringGameMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View i__view) {
                m__gameMode=1;

                ToSwitchToScreen(R.id.screen_wait);
                startActivityForResult(l__selectOpponentsIntent,C__RC_SELECT_PLAYERS);
            }
        });


}
    // Handle the result of the "Select players UI" we launched when the user clicked the
    // "Invite friends" button. We react by creating a room with those players.
    private void ToHandleSelectPlayersResult(int i__response, Intent i__data) {
        // Any non-OK result, such as the user backing out of the picker, returns to the main or
        // sign-in screen without creating a room.
        if (i__response != Activity.RESULT_OK) {
            Log.w(C__TAG, "*** select players UI cancelled, " + i__response);
            ToSwitchToMainScreen();
            return;
        }

        Log.d(C__TAG, "Select players UI succeeded.");

        // get the invitee list
        ArrayList<String> l__inviteesList = i__data.getStringArrayListExtra(Games.EXTRA_PLAYERS);
        // The invitee list may be empty when the user chose only auto-matched opponents. In that
        // case the automatch extras below carry the request.
        Log.d(C__TAG, "Invitee count: " + l__inviteesList.size());

        // get the automatch criteria
        Bundle l__autoMatchCriteriaBundle = null;
        int l__minAutoMatchPlayers = i__data.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
        int l__maxAutoMatchPlayers = i__data.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);
        // Automatch criteria are added only when the picker asked for at least one automatched
        // player. Exclusive bit mask 0 places no role restriction on the match.
        if (l__minAutoMatchPlayers > 0 || l__maxAutoMatchPlayers > 0) {
            l__autoMatchCriteriaBundle = RoomConfig.createAutoMatchCriteria(l__minAutoMatchPlayers,
                    l__maxAutoMatchPlayers, 0);
            Log.d(C__TAG, "Automatch criteria: " + l__autoMatchCriteriaBundle);
        }

        // create the room
        Log.d(C__TAG, "Creating room...");
        // The room config sends both message and status callbacks to this activity, so all game
        // traffic arrives in onRealTimeMessageReceived.
        RoomConfig.Builder l__rtmConfigBuilder = RoomConfig.builder(this);

        l__rtmConfigBuilder.addPlayersToInvite(l__inviteesList);
        l__rtmConfigBuilder.setMessageReceivedListener(this);
        l__rtmConfigBuilder.setRoomStatusUpdateListener(this);
        if (l__autoMatchCriteriaBundle != null) {
            l__rtmConfigBuilder.setAutoMatchCriteria(l__autoMatchCriteriaBundle);
        }
        ToSwitchToScreen(R.id.screen_wait);
        // The screen is kept on from here through the game, since the room may take a while to
        // fill and a sleeping device would interrupt the session.
        ToKeepScreenOn();
        // Creation is asynchronous. The room id arrives in onRoomCreated, which then opens the
        // waiting room.
        Games.RealTimeMultiplayer.create(m__googleApiClient, l__rtmConfigBuilder.build());
        Log.d(C__TAG, "Room created, waiting for it to be ready...");
    }

    // Handle the result of the invitation inbox UI, where the player can pick an invitation
    // to accept. We react by accepting the selected invitation, if any.
    private void ToHandleInvitationInboxResult(int i__response, Intent i__data) {
        // A cancelled inbox returns to the menu without joining anything.
        if (i__response != Activity.RESULT_OK) {
            Log.w(C__TAG, "*** invitation inbox UI cancelled, " + i__response);
            ToSwitchToMainScreen();
            return;
        }

        Log.d(C__TAG, "Invitation inbox UI succeeded.");
        // The chosen invitation is read from the result extras, and its id is passed on to the
        // same join path used by the popup and the connection hint.
        Invitation l__invitation = i__data.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);

        // accept invitation
        ToAcceptGameInvitation(l__invitation.getInvitationId());
    }

    // Accept the given invitation.
    void ToAcceptGameInvitation(String i__invitationId) {
        Log.d(C__TAG, "Accepting invitation: " + i__invitationId);
        // Joining by invitation marks this side as the guest. It therefore stops counting as the
        // first player, the role a room creator keeps by default.
        m__ifIamAGuest = true;
        m__isFirstPlayer = false;

        RoomConfig.Builder l__roomConfigBuilder = RoomConfig.builder(this);
        l__roomConfigBuilder.setInvitationIdToAccept(i__invitationId)
                .setMessageReceivedListener(this)
                .setRoomStatusUpdateListener(this);
        ToSwitchToScreen(R.id.screen_wait);
        ToKeepScreenOn();
        // Joining is asynchronous. onJoinedRoom shows the waiting room, and onConnectedToRoom
        // later fills in m__roomId and the participant ids.
        Games.RealTimeMultiplayer.join(m__googleApiClient, l__roomConfigBuilder.build());
    }

    // Notify the other participants that we leave the room.
    void ToLeaveRoom() {
        // A single byte of -1 is the leave notice, and the receiver's -1 case shows the
        // opponent-left dialog.
        byte[] msg=new byte[] {-1};
       // Nothing is sent before a room and its participants are known, for example when the user
       // cancels the waiting room early.
       if(m__participantsList!=null && m__roomId!=null) {
            for (Participant p : m__participantsList) {

                // Each other participant gets the notice, but only once a game view exists and
                // reports internet access. Leaving from the waiting room therefore sends nothing.
                if(!p.getParticipantId().equals(m__myId)&& m__gameView != null && m__gameView.IsInternetAvailable())
                {
                    Games.RealTimeMultiplayer.sendReliableMessage(m__googleApiClient,this,msg,m__roomId,p.getParticipantId());
                }
            }

        }
        // The leave call follows the notices because sending needs m__roomId. Clearing it
        // afterwards makes later ToBroadcastTable calls skip sending.
        if (m__roomId != null) {
            Games.RealTimeMultiplayer.leave(m__googleApiClient, this, m__roomId);
            m__roomId = null;
        }
    }

    // Show the waiting room UI to track the progress of other players as they enter the
    // room and get connected.
    void ToShowWaitingRoom(Room i__room) {
        // For simplicity, we require everyone to join the game before we start it
        // (this is signaled by Integer.MAX_VALUE).
        Intent l__intent = Games.RealTimeMultiplayer.getWaitingRoomIntent(m__googleApiClient, i__room, Integer.MAX_VALUE);

        // show waiting room UI
        startActivityForResult(l__intent, C__RC_WAITING_ROOM);
    }

    // Called when we get an invitation to play a game. We react by showing that to the user.
    @Override
    public void onInvitationReceived(Invitation i__invitation) {
        // We got an invitation to play a game! So, store it in
        // m__incomingInvitationId
        // and show the popup on the screen.
        m__incomingInvitationId = i__invitation.getInvitationId();
        ((TextView) findViewById(R.id.incoming_invitation_text)).setText(
                i__invitation.getInviter().getDisplayName() + " " +
                        getString(R.string.is_inviting_you));
        ToSwitchToScreen(m__currentScreen); // This will show the invitation popup
    }

    @Override
    public void onInvitationRemoved(String i__invitationId) {
        // Only the invitation shown in the popup is cleared. Removal of any other invitation
        // leaves the popup as it is.
        if (m__incomingInvitationId != null && m__incomingInvitationId.equals(i__invitationId)) {
            m__incomingInvitationId = null;
            ToSwitchToScreen(m__currentScreen); // This will hide the invitation popup
        }
    }

    /*
     * CALLBACKS SECTION. This section shows how we implement the several games
     * API interfaces.
     */

    // Called when we are connected to the Google Play services
    @Override
    public void onConnected(Bundle i__connectionHint) {
        // Once connected, the user either joins a room straight away or lands on the main screen.
        Log.d(C__TAG, "onConnected() called. Sign in successful!");

        Log.d(C__TAG, "Sign-in succeeded.");
        // register listener so we are notified if we receive an invitation to play a game
        Games.Invitations.registerInvitationListener(m__googleApiClient, this);

        // get connection hint from intent
        if (i__connectionHint != null) {
            Log.d(C__TAG, "onConnected: connection hint provided. Checking for invite.");
            Invitation l__invitation = i__connectionHint
                    .getParcelable(Multiplayer.EXTRA_INVITATION);
            // An invitation in the connection hint means the app was opened from an invitation
            // notification. It is accepted at once, and the main screen is skipped.
            if (l__invitation != null && l__invitation.getInvitationId() != null) {
                // accept the invitation given in the hint
                Log.d(C__TAG, "onConnected: connection hint has a room invite!");
                ToAcceptGameInvitation(l__invitation.getInvitationId());
                return;
            }
        }
        // Without an invitation hint, ToSwitchToMainScreen picks the main screen because the
        // client is now connected.
        ToSwitchToMainScreen();
    }

    // Called when we are disconnected from the Google Play services
    @Override
    public void onConnectionSuspended(int i__cause) {
        Log.d(C__TAG, "onConnectionSuspended() called. Trying to reconnect.");
        // The client reconnects immediately, whatever the suspension cause.
        m__googleApiClient.connect();
    }

    // Called when there was an error connecting the client to the service.
    @Override
    public void onConnectionFailed(ConnectionResult i__connectionResult) {
        // An error happened.
        // This is a good place to try to fix the problem, if possible
        // (for example, showing the connection failure
        // UI or making a getErrorDialog call).
        Log.d(C__TAG, "onConnectionFailed() called, result: " + i__connectionResult);

        // A resolution already in progress will report back through C__RC_SIGN_IN, so repeated
        // failures meanwhile are dropped.
        if (m__resolvingConnectionFailure) {
            // already resolving
            Log.d(C__TAG, "onConnectionFailed() ignoring connection failure; already resolving.");
            return;
        }

        // Automatic resolution runs once at startup and again after each sign-in button press.
        // Both flags are cleared, so a later unprompted failure only shows the sign-in screen.
        if (m__signInClicked || m__isAutoStartSignInFlow) {
            m__isAutoStartSignInFlow = false;
            m__signInClicked = false;
            // Records whether a resolution UI was launched. onActivityResult clears it when that
            // UI returns.
            m__resolvingConnectionFailure = BaseGameUtils.resolveConnectionFailure(this,
                    m__googleApiClient, i__connectionResult,
                    C__RC_SIGN_IN, getString(R.string.signin_other_error));
        }

        // Whatever the resolution outcome, the sign-in screen is shown so the user can retry with
        // the button.
        ToSwitchToScreen(R.id.screen_sign_in);
    }

    /**
     * Starts true and is cleared by accepting an invitation or by receiving any real-time message,
     * so it stays true only on a side that has heard nothing from a peer.
     */
    boolean m__isFirstPlayer = true;
    @Override
    @TargetApi(16)
    // Handle a click on the menu buttons.
    public void onClick(View i__view) {
        Intent l__intent;

        // Buttons are matched by id. Ids not listed here, such as button_click_me, fall through
        // without any action.
        switch (i__view.getId()) {
            case R.id.button_single_player:
            case R.id.button_single_player_2:
            
                // Both local-play buttons open the same mode screen. Its two image buttons get new
                // listeners here, replacing any online-mode listeners set by ToSelectGameMode.
                ToSwitchToScreen(R.id.choose_mode);
                ImageView l__btnSoloMode=(ImageView)findViewById(R.id.btModeNormale);
                 ImageView l__btnScoreMode=(ImageView)findViewById(R.id.btModePoints);
                l__btnSoloMode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m__gameMode=0;
                        // Local play always runs with 2 players and multiplayer off, so no
                        // messages are broadcast.
                        ToStartNewGame(2, false);
                    }
                });
                l__btnScoreMode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m__gameMode=1;
                        ToStartNewGame(2, false);
                    }
                });



                break;

            case R.id.button_invite_players:
                // Online play first asks for a mode, and that screen then opens the opponent
                // picker.
                ToSelectGameMode();
                break;
            case R.id.button_see_invitations:
                // show list of pending invitations
                l__intent = Games.Invitations.getInvitationInboxIntent(m__googleApiClient);
                // The inbox result is handled by ToHandleInvitationInboxResult.
                ToSwitchToScreen(R.id.screen_wait);
                startActivityForResult(l__intent, C__RC_INVITATION_INBOX);
                break;


            case R.id.button_accept_popup_invitation:
                // user wants to accept the invitation shown on the invitation popup
                // (the one we got through the OnInvitationReceivedListener).
                ToAcceptGameInvitation(m__incomingInvitationId);
                // The popup's invitation id is cleared after accepting, so the next screen switch
                // hides the popup.
                m__incomingInvitationId = null;
                break;
            case R.id.button_sign_in:
                // start the sign-in flow
                if (!BaseGameUtils.verifySampleSetup(this, R.string.app_id)) {
                    // A failed setup check is only logged, and the sign-in attempt still proceeds.
                    Log.w(C__TAG, "*** Warning: setup problems detected. Sign in may not work!");
                }

                Log.d(C__TAG, "Sign-in button clicked");
                // Marking the click lets onConnectionFailed launch the resolution UI even after
                // the automatic attempt has been used up.
                m__signInClicked = true;
                m__googleApiClient.connect();
                break;
            case R.id.button_sign_out:
                // user wants to sign out
                // sign out.
                Log.d(C__TAG, "Sign-out button clicked");
                m__signInClicked = false;
                // Signing out before disconnecting means the next connect will not reuse the
                // account silently.
                Games.signOut(m__googleApiClient);
                m__googleApiClient.disconnect();
                ToSwitchToScreen(R.id.screen_sign_in);
                break;
        }
    }

   //methode rediriger vers le menu en cas d'une erreur du resau ou d'un plantage de l'application

    void ToShowGameError() {

        // Shows the opponent-left dialog, which closes the activity on "ok". After a new-game
        // notice (m__isNewGame true), one call only clears the flag and shows nothing.
        if (m__isNewGame==false) {
            AlertDialog.Builder l__alertDlgBuilder = new AlertDialog.Builder(this);
            l__alertDlgBuilder.setTitle("Avertissement");
            l__alertDlgBuilder.setMessage(m__guestName+" a quitté la table");

            l__alertDlgBuilder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface i__dialogInterface, int i__which) {
                    finish();
                }
            });
            l__alertDlgBuilder.setCancelable(false);
            l__alertDlgBuilder.show();

        }
        else {
            // The flag is consumed here, so only the first call after a new-game notice is
            // silenced.
            m__isNewGame=false;
        }
    }

    // *********** ROOM STATUS CALLBACKS ***********

    // Called when room has been created
    @Override
    public void onRoomCreated(int i__statusCode, Room i__room) {
        Log.d(C__TAG, "onRoomCreated(" + i__statusCode + ", " + i__room + ")");
        // A failed creation returns to the menu. No room id is stored, so ToLeaveRoom has nothing
        // to leave.
        if (i__statusCode != GamesStatusCodes.STATUS_OK) {
            Log.e(C__TAG, "*** Error: onRoomCreated, status " + i__statusCode);
            ToSwitchToMainScreen();
            return;
        }

        // save room ID so we can leave cleanly before the game starts.
        m__roomId = i__room.getRoomId();


        // show the waiting room UI
        ToShowWaitingRoom(i__room);

    }

    // Called when we have joined a room.
    @Override
    public void onJoinedRoom(int i__statusCode, Room i__room) {
        Log.d(C__TAG, "onJoinedRoom(" + i__statusCode + ", " + i__room + ")");
        // A failed join returns to the menu. On success the room id is filled in later by
        // onConnectedToRoom, since it is not stored here.
        if (i__statusCode != GamesStatusCodes.STATUS_OK) {
            Log.e(C__TAG, "*** Error: onRoomConnected, status " + i__statusCode);
            ToSwitchToMainScreen();
            return;
        }


        // show the waiting room UI
        ToShowWaitingRoom(i__room);
    }

    // Called when we've left the room. If we get disconnected, we get onDisconnectedFromRoom().
    @Override
    public void onLeftRoom(int i__statusCodeValue, String i__roomId) {
        Log.d(C__TAG, "onLeftRoom, code " + i__statusCodeValue);

        // Leaving always lands on the main or sign-in screen, depending on whether the client is
        // still connected.
        ToSwitchToMainScreen();
    }

    // Called when room is fully connected.
    @Override
    public void onRoomConnected(int i__statusCode, Room i__room) {
        Log.d(C__TAG, "onRoomConnected(" + i__statusCode + ", " + i__room + ")");
        // A failed connection status is only logged, and the screen stays as it is.
        if (i__statusCode != GamesStatusCodes.STATUS_OK) {
            Log.e(C__TAG, "*** Error: onRoomConnected, status " + i__statusCode);

            return;
        }

        // Success only refreshes the participant list. The game itself starts when the waiting
        // room returns OK.
        ToUpdateRoom(i__room);
    }

    @Override
    public void onRoomConnecting(Room i__room) {
        // This callback and the peer and status callbacks below all just refresh
        // m__participantsList, so ToBroadcastTable and ToLeaveRoom always target the latest room
        // membership.
        ToUpdateRoom(i__room);
    }

    @Override
    public void onRoomAutoMatching(Room i__room) {
        ToUpdateRoom(i__room);
    }

    @Override
    public void onPeerInvitedToRoom(Room i__room, List<String> i__peersList) {
        ToUpdateRoom(i__room);
    }

    @Override
    public void onPeerDeclined(Room i__room, List<String> i__peersList) {
        ToUpdateRoom(i__room);
    }

    @Override
    public void onPeerJoined(Room i__room, List<String> i__peersList) {
        ToUpdateRoom(i__room);
    }

    @Override
    public void onPeerLeft(Room i__room, List<String> i__peersWhoLeftList) {
        ToUpdateRoom(i__room);
    }

    @Override
    public void onConnectedToRoom(Room i__room) {
        Log.d(C__TAG, "onConnectedToRoom.");

        // get participants and my ID:
        m__participantsList = i__room.getParticipants();
        // Our participant id is looked up from the signed-in player id. Later sends compare
        // against it so that no message goes to ourselves.
        m__myId = i__room.getParticipantId(Games.Players.getCurrentPlayerId(m__googleApiClient));

        // save room ID if its not initialized in onRoomCreated() so we can leave cleanly before the game starts.
        if (m__roomId == null) {
            // A guest never gets onRoomCreated, so its room id is taken from here.
            m__roomId = i__room.getRoomId();
        }

        // m__myName is set from our own entry, and every other participant overwrites
        // m__guestName. With the single opponent the picker allows, it ends up holding that
        // opponent's name.
        for (Participant p : m__participantsList) {
            if (p.getParticipantId().equals(m__myId)) {
                m__myName = p.getDisplayName();
            }


            else {
                m__guestName = p.getDisplayName();
            }


        }

        Log.d(C__TAG, "Room ID: " + m__roomId);
        Log.d(C__TAG, "My ID " + m__myId);

        Log.d(C__TAG, "<< CONNECTED TO ROOM >>");
    }

    @Override
    public void onDisconnectedFromRoom(Room i__room) {
        // The room id is cleared first so that later broadcasts and ToLeaveRoom send nothing. The
        // leave dialog follows unless a new-game notice suppresses it.
        m__roomId = null;
        ToShowGameError();
    }

    @Override
    public void onPeersConnected(Room i__room, List<String> i__peersList) {
        ToUpdateRoom(i__room);
    }

    @Override
    public void onPeersDisconnected(Room i__room, List<String> i__peersList) {
        ToUpdateRoom(i__room);
    }

    @Override
    public void onP2PConnected(String i__participant) {
    }

    @Override
    public void onP2PDisconnected(String i__participant) {

            // Losing the peer connection always ends this activity through a non-cancelable
            // dialog, whatever the game state.
            AlertDialog.Builder l__alertDlgBuilder = new AlertDialog.Builder(this);

            l__alertDlgBuilder.setTitle("Avertissement");
            l__alertDlgBuilder.setMessage(m__guestName + " a un problème de connexion");
            l__alertDlgBuilder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface i__dialogInterface, int i__which) {
                    finish();
                }
            });
            l__alertDlgBuilder.setCancelable(false);
            l__alertDlgBuilder.show();



    }

    /**
     * A null room leaves the previous participant list in place.
     */
    void ToUpdateRoom(Room i__room) {
        if (i__room != null) {
            m__participantsList = i__room.getParticipants();
        }

    }

    // ****** GAME LOGIC SECTION. Methods that implement the game's rules.***********

    @TargetApi(16)
    void ToStartGame(boolean i__isMultiplayer) {
        m__isMultiPlayer = i__isMultiplayer;
        // The game is built with the room's participant count and multiplayer on. This needs
        // m__participantsList to be set by onConnectedToRoom or a room status callback first.
        ToStartNewGame(m__participantsList.size(), true);
    }


    // *********** UI SWITCHING ***********
    void ToSwitchToScreen(int i__screenId) {

        // make the requested screen visible; hide all others.
        boolean l__showInvPopup;
        // Once a game view exists, screen requests only re-apply it. m__currentScreen and the
        // invitation popup then stay untouched.
        if(m__gameView!=null){
            setContentView(m__gameView);
        }
        else{
        // Exactly the requested id becomes visible. Asking for an id outside C__SCREENS hides
        // every screen.
        for (int id : C__SCREENS) {
            findViewById(id).setVisibility(i__screenId == id ? View.VISIBLE : View.GONE);
            Log.d("id_screen", "" + id);
        }

        // The screen id is recorded before the popup decision below reads it.
        m__currentScreen = i__screenId;

        // should we show the invitation popup?
        if (m__incomingInvitationId == null) {
            // no invitation, so no popup
            l__showInvPopup = false;
        } else if (m__isMultiPlayer) {
            // if in multiplayer, only show invitation on main screen
            l__showInvPopup = (m__currentScreen == R.id.screen_main);
        } else {
            // single-player: show on main screen and gameplay screen
            l__showInvPopup = (m__currentScreen == R.id.screen_main || m__currentScreen == R.id.screen_game);
        }
        findViewById(R.id.invitation_popup).setVisibility(l__showInvPopup ? View.VISIBLE : View.GONE);
    }
    }

    /**
     * Connection state decides the landing screen: a connected client sees the main menu, anything
     * else the sign-in screen.
     */
    void ToSwitchToMainScreen() {
        if (m__googleApiClient != null && m__googleApiClient.isConnected()) {
            ToSwitchToScreen(R.id.screen_main);
        } else {
            ToSwitchToScreen(R.id.screen_sign_in);
        }
    }

    // *********** HELPER METHODS ***********

    // keep the screen on during gameplay.
    void ToKeepScreenOn() {
        // The flag is added and never cleared in this class, so the screen stays on for the rest
        // of the activity's life.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // my display name in the room
    String m__myName = "";
    SharedPreferences m__sharedPreferences;
    /**
     * Holds per-round scores. The new-game handler clears it when either score has passed 151.
     */
    List<Score> m__scoreListManches = new ArrayList<Score>();

    @Override
    public void onRealTimeMessageReceived(RealTimeMessage i__rtMessage) {
        // Any received message marks this side as not the first player, even a message that is
        // then dropped.
        m__isFirstPlayer=false;
        byte[] l__buffer = i__rtMessage.getMessageData();
        // Empty messages are ignored, as is everything that arrives before a game view exists, so
        // early card data is lost rather than queued.
        if (l__buffer == null || l__buffer.length == 0 || m__gameView == null) {
            return;
        }

                // Receiving anything proves the game is online, so the view is switched to
                // multiplayer mode before dispatch.
                m__gameView.m__isMultiplayerMode = true;
                // Byte 0 selects the message kind, which matches the types written by
                // ToBroadcastTable. Types 0 to 3 carry one card id per following byte, and type 4
                // carries the move.
                switch (l__buffer[0]) {
                    case 0:
                        // Type 0 holds the sender's computer-side hand, which is this side's own
                        // hand, so the two views mirror each other. Example: bytes {0, 12, 30}
                        // rebuild m__userCardsList from the cards with ids 12 and 30, in that
                        // order. An id with no match in m__cardsList is skipped.
                        m__gameView.m__userCardsList = new ArrayList<Card>();
                        for (int x = 1; x < l__buffer.length; x++) {
                            for (Card c : m__gameView.m__cardsList) {
                                if (c.getId() == l__buffer[x]) {
                                    m__gameView.m__userCardsList.add(c);
                                }
                            }

                        }
                        // Clearing the valid number and colour when a new hand arrives means no
                        // earlier move constrains the next play.
                        m__gameView.m__validNumber = "";
                        m__gameView.m__validColor = "";

                        break;
                    case 1://receive computer cards

                        // Type 1 holds the sender's user hand, which is the opponent's hand here.
                        m__gameView.m__computerCardsList = new ArrayList<Card>();
                        for (int x = 1; x < l__buffer.length; x++) {
                            for (Card c : m__gameView.m__cardsList) {
                                if (c.getId() == l__buffer[x]) {
                                    m__gameView.m__computerCardsList.add(c);
                                }
                            }

                        }
                        // An empty opponent hand means the opponent has played out, so the hand
                        // ends on this side as well.
                        if (m__gameView.m__computerCardsList.isEmpty()) {
                            m__gameView.ToEndHand(m__ifIamAGuest);
                        }
                        break;
                    case 2://receive deck cards
                        // Type 2 replaces the whole draw deck with the sender's copy, in the
                        // sender's order.
                        m__gameView.m__deckCardsList = new ArrayList<Card>();
                        for (int x = 1; x < l__buffer.length; x++) {
                            for (Card c : m__gameView.m__cardsList) {
                                if (c.getId() == l__buffer[x]) {
                                    m__gameView.m__deckCardsList.add(c);
                                }
                            }

                        }
                        break;
                    case 3://receive discard cards
                        // Type 3 replaces the discard pile in the same way.
                        m__gameView.m__discardCardsList = new ArrayList<Card>();
                        for (int x = 1; x < l__buffer.length; x++) {
                            for (Card c : m__gameView.m__cardsList) {
                                if (c.getId() == l__buffer[x]) {
                                    m__gameView.m__discardCardsList.add(c);
                                }
                            }

                        }
                        break;
                    case 4: //receive opponent move
                        // A move message is exactly 7 bytes: type, two number characters, two
                        // colour characters, the turn flag and the ace flag. Shorter messages are
                        // dropped.
                        if (l__buffer.length < 7) {
                            break;
                        }
                        // The colour entry is chosen by comparing the sum of its first two
                        // character codes with the sum of bytes 3 and 4. If several entries match,
                        // the last one wins.
                        for(String s:m__gameView.m__cardColorsArray){
                            if(s.charAt(0)+s.charAt(1)==((char) l__buffer[3]+(char) l__buffer[4])){

                                    m__gameView.m__validColor=s;

                            }
                        }

                        // The card number is chosen the same way from bytes 1 and 2 against
                        // m__cardTypesArray.
                        for(String s:m__gameView.m__cardTypesArray){

                            if(s.charAt(0)+s.charAt(1)==((char) l__buffer[1]+(char) l__buffer[2])){
                                    m__gameView.m__validNumber=s;


                            }


                        }
                        // An incoming move clears the local ace state, and m__validNumberMultiple
                        // is set to the number just played.
                        m__gameView.m__ace_played=false;
                        m__gameView.m__validNumberMultiple = m__gameView.m__validNumber;
                        m__gameView.m__isFirstTime=false;
                        try {
                            m__gameView.ToWriteToFile(m__guestName+" a joué"+m__gameView.m__validNumber +" "+m__gameView.m__validColor+"\n");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The turn flag is read from the sender's side, so 1 (the sender still has
                        // the turn) means not our turn and 0 hands the turn to us. Other values
                        // leave the turn unchanged.
                        if (l__buffer[5] == 1) {
                            m__gameView.m__isMyTurn = false;}
                        else if (l__buffer[5]==0) {
                            m__gameView.m__isMyTurn = true;}
                        // The "your turn" banner appears only while the opponent still holds
                        // cards, so no banner follows a winning move.
                        if(m__gameView.m__isMyTurn && !m__gameView.m__computerCardsList.isEmpty()){
                            Crouton.makeText(MultiPlayerActivity.getInstance(), "Ton Tour", Style.INFO).show();
                        }


                        // Ace flag 1 means the opponent played an ace. This side may then owe a
                        // two-card penalty.
                        if(l__buffer[6]==1){
                            m__gameView.m__whoPlayedAce="computer";
                            try {
                                m__gameView.ToWriteToFile("ace   "+m__gameView.m__validNumber +" "+m__gameView.ToCheckForValidCardMove()+" "+m__aceColor +" "+ m__gameView.m__validColor+"\n");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                m__gameView.ToWriteToFile( m__gameView.ToCheckForValidCardMove()+"/// "+m__aceColor+" "+m__gameView.m__validColor+" "+ m__gameView.m__userCardsList.toString());
                            } catch (IOException i__e) {
                               i__e.printStackTrace();
                            }
                            // The penalty applies only when ToCheckForValidCardMove holds, it is
                            // our turn and the colour comparison with m__aceColor passes.
                            // Recording the colour right after blocks a repeat for the same state.
                            if(m__gameView.ToCheckForValidCardMove()&& m__gameView.m__isMyTurn &&(m__aceColor!=m__gameView.m__validColor)){

                                m__aceColor=m__gameView.m__validColor;
                                m__gameView.ToDrawCards(m__gameView.m__userCardsList);
                                m__gameView.ToDrawCards(m__gameView.m__userCardsList);
                                Toast.makeText(getApplicationContext(), "tu as reçu une penalité de deux cartes", Toast.LENGTH_SHORT).show();
                                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                // Vibrate for 500 milliseconds
                                v.vibrate(500);
                                // The penalty is announced to the opponent as type 10, which shows
                                // them a toast.
                                ToBroadcastTable(10,false);// notify the opponent of the penalty

                                // Taking the penalty gives up the turn. The view refreshes 2000 ms
                                // later on the main thread's Handler, so the drawn cards are shown
                                // after the toast.
                                m__gameView.m__isMyTurn=false;
                                Handler handler = new Handler();


                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        m__gameView.ToUpdateUserInterface();



                                    }
                                },2000);

                            }

                        }
                        break;

                    case -1:
                        // the opponent left the table
                        m__isLeft = true;
                       // The opponent's leave notice (-1) sets m__isLeft and then goes through
                       // ToShowGameError, so it is suppressed once after a new-game notice.
                       ToShowGameError();

                        break;
                    case 7:
                        // Setting m__isNewGame first makes the next leave or disconnect event skip
                        // its dialog, since the peer is restarting rather than quitting.
                        m__isNewGame = true;
                        if(m__gameView.m__endGame!=null) {
                            // Scores carry over only while both are 151 or less. Example: 140 and
                            // 90 are stored as they are, but 160 against 90 resets both to 0 and
                            // clears the round list.
                            if (m__gameView.m__myScore <= 151 && m__gameView.m__opponentScore <= 151) {

                                m__gameView.m__preferencesEditor.putInt("MY_SCORE", m__gameView.m__myScore);
                                m__gameView.m__preferencesEditor.putInt("OPPONENT_SCORE", m__gameView.m__opponentScore);
                            } else {
                                m__gameView.m__preferencesEditor.putInt("MY_SCORE", 0);
                                m__gameView.m__preferencesEditor.putInt("OPPONENT_SCORE", 0);
                                m__scoreListManches.clear();
                            }
                            // The scores are saved before the end-of-game timer is cancelled and
                            // the view is reinitialised, so the new round can read them back.
                            m__gameView.m__preferencesEditor.apply();
                            m__gameView.m__endGame.cancel();
                            m__gameView.ToReinitialize();
                        }
                        break;
                    case 8://accept user message

                        // Type 8 runs the ace penalty check without the turn condition that type 4
                        // applies, and it also gives up the turn without scheduling a UI refresh.
                        m__gameView.m__whoPlayedAce="computer";
                        try {
                            m__gameView.ToWriteToFile("ace   "+m__gameView.m__validNumber +" "+m__gameView.ToCheckForValidCardMove()+" "+m__aceColor +" "+ m__gameView.m__validColor+"\n");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if(m__gameView.ToCheckForValidCardMove()&&(m__aceColor!=m__gameView.m__validColor)){
                            m__aceColor=m__gameView.m__validColor;
                            m__gameView.ToDrawCards(m__gameView.m__userCardsList);
                            m__gameView.ToDrawCards(m__gameView.m__userCardsList);
                            Toast.makeText(getApplicationContext(), "tu as reçu une penalité de deux cartes", Toast.LENGTH_SHORT).show();
                            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            // Vibrate for 500 milliseconds
                            v.vibrate(500);
                            ToBroadcastTable(10,false);// notify the opponent of the penalty
                            m__gameView.m__isMyTurn=false;
                        }
                        break;

                    case 10:
                                        // Type 10 only informs: the opponent has drawn their two
                                        // penalty cards, and nothing changes in the local state.
                                        Toast.makeText(getApplicationContext(), m__guestName+" a reçu une penalité de deux cartes", Toast.LENGTH_SHORT).show();
                                       
                                    break;
                    case 11:
                        // Type 11 needs the mode byte. The received mode overwrites both the
                        // view's and the activity's mode, so both devices play the same variant.
                        if (l__buffer.length < 2) {
                            break;
                        }
                        m__gameView.m__gameMode=l__buffer[1];
                        m__gameMode=  m__gameView.m__gameMode;
                                    break;
                    default:



                        break;
                }
            }





    //téléchargement des cartes aux adversrie
    void ToBroadcastTable(int i__messageType,boolean i__isForFirstTo) {

           // Builds one message of the given type from the current view state and sends it
           // reliably to every other participant. When i__isForFirstTo is true, nothing is sent at
           // all.
           byte[] l__msgCards = null;
            // Type numbers here match the receiving switch, except type 6, which goes out as the
            // -1 leave byte. An unlisted type leaves the buffer null.
            switch (i__messageType) {
                case 0://computer cards recue par le joueur
                    if (m__gameView != null) {

                        m__gameView.m__isUpdated = true;


                        // Each card id is cast to one byte after the type byte. Example: a
                        // computer hand of ids 5 and 17 becomes {0, 5, 17}, and the peer stores it
                        // as its own hand.
                        l__msgCards = new byte[m__gameView.m__computerCardsList.size() + 1];

                            l__msgCards[0] = 0;
                            for (int x = 1; x < l__msgCards.length; x++) {

                                l__msgCards[x] = (byte) m__gameView.m__computerCardsList.get(x - 1).getId();
                            }



                    }

                    break;
                case 1://user cards reçue par l'ordinateur

                    if (m__gameView != null) {
                        // Type 1 sends our hand, which the peer stores as its opponent hand. The
                        // receiver ends the hand when this list arrives empty.
                        l__msgCards = new byte[m__gameView.m__userCardsList.size() + 1];

                            l__msgCards[0] = 1;
                            for (int x = 1; x < l__msgCards.length; x++) {
                                l__msgCards[x] = (byte) m__gameView.m__userCardsList.get(x - 1).getId();
                            }


                    }

                    break;
                case 2: //big deck
                    if (m__gameView != null) {
                        l__msgCards = new byte[m__gameView.m__deckCardsList.size() + 1];


                            l__msgCards[0] = 2;
                            for (int x = 1; x < l__msgCards.length; x++) {

                                l__msgCards[x] = (byte) m__gameView.m__deckCardsList.get(x - 1).getId();
                            }
                        }

                    break;
                case 3://discarddeck
                    if (m__gameView != null) {
                        l__msgCards = new byte[m__gameView.m__discardCardsList.size() + 1];

                            l__msgCards[0] = 3;
                            for (int x = 1; x < l__msgCards.length; x++) {

                                l__msgCards[x] = (byte) m__gameView.m__discardCardsList.get(x - 1).getId();
                            }

                    }

                    break;
                // array index 5 is the turn flag, index 6 the ace flag

                case 4: //broadcast turn

                    if (m__gameView != null) {
                        // A fresh 7-byte array starts at zero, so when the guard below skips,
                        // bytes 1 to 4 go out as 0 and the receiver matches no number or colour.
                        l__msgCards = new byte[7];


                            l__msgCards[0] = 4;//mssage type
                            // Number and colour are sent as their first two characters, so both
                            // strings need at least two characters when this branch runs.
                            if(m__gameView.m__validNumber!=""){
                                l__msgCards[1] = (byte)m__gameView.m__validNumber.charAt(0);//number
                                l__msgCards[2] = (byte)m__gameView.m__validNumber.charAt(1);

                                l__msgCards[3] = (byte)m__gameView.m__validColor.charAt(0);//color
                                l__msgCards[4] = (byte)m__gameView.m__validColor.charAt(1);
                            }
                            // Byte 5 is our own turn flag. The receiver inverts it, so sending 0
                            // after our move hands the turn over.
                            if(m__gameView.m__isMyTurn) {
                                l__msgCards[5] = 1;
                            }
                            else
                            {
                                l__msgCards[5] = 0;
                            }
                            // Byte 6 tells the receiver to run its ace penalty check.
                            if(m__gameView.m__ace_played)
                            {
                                l__msgCards[6] = 1;}
                            else
                            {
                                l__msgCards[6] = 0;
                            }
                    }
                    break;

                case 5:
                    l__msgCards = new byte[1];
                    l__msgCards[0] = 5;

                    break;
                // The leave notice uses -1 on the wire, the same byte that ToLeaveRoom sends.
                case 6://someone just left
                    l__msgCards = new byte[1];
                    l__msgCards[0] = -1;
                    break;
                case 7://new game notification
                    l__msgCards = new byte[1];

                    l__msgCards[0] = 7;
                    break;
                case 8://ace check request
                    l__msgCards = new byte[1];
                    l__msgCards[0] = 8;

                    break;
                case 10://penalty notification
                    l__msgCards = new byte[1];

                    l__msgCards[0] = 10;
                    break;
                case 11://game mode notification
                    // Type 11 is the only fixed message with a payload: the current m__gameMode as
                    // a single byte.
                    l__msgCards = new byte[2];

                    l__msgCards[0] = 11;
                    l__msgCards[1]=(byte)  m__gameMode;
                    break;
                default:
                    break;
            }
            // Requires m__participantsList to be set, since it is iterated without a null check.
            // Our own participant id is skipped, so only the opponent receives the message.
            for (Participant p : m__participantsList) {

                if (!p.getParticipantId().equals(m__myId) && !i__isForFirstTo) {
                    // A null room id, as after onDisconnectedFromRoom or ToLeaveRoom, turns the
                    // send into a no-op.
                    if (m__roomId != null)
                    {
                        Games.RealTimeMultiplayer.sendReliableMessage(m__googleApiClient, this, l__msgCards, m__roomId,
                                p.getParticipantId());
                    }
                }
            }
        }

    Map<String, Integer> m__scoreMap = new HashMap<>();
    Set<String> m__finishedParticipants = new HashSet<>();


   @Override
    public void onRealTimeMessageSent(int i__statusCode, int i__tokenId, String i__recipientParticipantId) {

     // Delivery callbacks for reliable sends only increment the counter. Failed statuses count the
     // same as successes.
     m__nbSentMessages++;
    }
    /**
     * Runs outside the activity and reaches it only through getInstance, so it acts on whichever
     * instance was created last.
     */
    public static class NetworkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context i__context, Intent i__intent) {
            Log.d("app","Network connectivity change");
            if(i__intent.getExtras()!=null) {
                NetworkInfo  l__networkInfo = (NetworkInfo) i__intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
                // A connected state is only logged. Any other reported state ends an online game
                // through the dialog below.
                if(l__networkInfo!=null && l__networkInfo.getState()==NetworkInfo.State.CONNECTED) {
                    Log.i("app","Network "+l__networkInfo.getTypeName()+" connected");

                }


                else if(getInstance()!=null && getInstance().m__gameView!=null  && getInstance().m__gameView.m__isMultiplayerMode==true)
                {
                    // Only a live multiplayer game view gets the non-cancelable connection-problem
                    // dialog. Menus and local games ignore connectivity changes.
                    AlertDialog.Builder l__alertDlgBuilder = new AlertDialog.Builder(MultiPlayerActivity.getInstance());
                    l__alertDlgBuilder.setTitle("Avertissement");
                    l__alertDlgBuilder.setMessage("Vous avez un problème de connexion");
                    l__alertDlgBuilder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface i__dialogInterface, int i__which) {
                            // Closing goes through getInstance again at click time, so it finishes
                            // whichever instance is current when the user confirms.
                            getInstance().finish();
                        }
                    });
                    l__alertDlgBuilder.setCancelable(false);
                    l__alertDlgBuilder.show();
                }
            }
            // The no-connectivity extra is only logged here. The dialog decision above rests
            // solely on the network state.
            if(i__intent.getExtras().getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY,Boolean.FALSE)) {
                Log.d("app","There's no network connectivity");
            }
        }
    }

}
