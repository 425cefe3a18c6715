/*
 * Runs a two-player card game with a 32-card deck on a custom Android view, played against a
 * computer opponent or, in multiplayer, by exchanging table state through MultiPlayerActivity.
 * onSizeChanged scales the bitmaps and, while the deck is empty, builds, deals and shuffles the
 * cards; onDraw repaints hands, deck, discard pile and turn markers and then asks for the next
 * frame. Touches on the hand, the deck and the pass button drive ToPlay and ToDrawCards, which
 * update the shared valid number, colour, last-player and ace fields read by both ToCheckForValid
 * methods and by the delayed computer move in ToMakeComputerPlay. When a hand empties, ToEndHand
 * scores the cards left, keeps running totals in shared preferences and shows the end dialogs,
 * while ToWriteToFile appends a timestamped game log.
 */
package com.priravel.cardgame;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

// La classe du jeu 
class CardGameView extends View {

	// Les tableaux de couleurs et de types de cartes
	final String[] m__cardColorsArray = { "pique", "coeur", "carreau", "trefle" };
	/**
	 * Read in parallel with cardScoreValuesArray: the type at index j scores the value at index j,
	 * and ToInitCards pairs each of the four colours with each of the eight types to make the 32
	 * cards.
	 */
	final String[] m__cardTypesArray = { "ace", "roi", "dame", "valet", "dix",
			"neuf", "huit", "sept" };

	// Constantes de valeurs de cartes
	private final int[] cardScoreValuesArray = { 11, 4, 3, 2, 10, 9, 32, 7 };

	// Proprietes graphiques
	private int screenWidth;
	private int screenHeight;
	/**
	 * Height is the width times 1.55; both are set in onSizeChanged and set again in ToInitCards
	 * from screenWidth.
	 */
	private int scaledCardHeight;
	private int scaledCardWidth;
	private float scale;
	private Paint textPaint;
	/**
	 * Replaced by a new append-mode writer on each ToWriteToFile call.
	 */
	FileWriter m__fwHandle = null;
	/**
	 * Wraps the current m__fwHandle; ToEndHand closes it when it is set.
	 */
	BufferedWriter m__bwObject;
	/**
	 * Created in onSizeChanged; onTouchEvent and onDraw read their sizes, so both rely on a size
	 * change having run first.
	 */
	private Bitmap lightCarreauImage, lightPiqueImage, lightCoeurImage,
			lightTrefleImage, cardBackImage, buttonCardImage;

	private final String TAG = "CardGameView";
	private Context gameContext; // Context

	/**
	 * Running totals loaded from preferences at the end of a hand and increased by the value of
	 * the cards left in a hand.
	 */
	int m__myScore;
	int m__opponentScore;
	int m__nbPlayers; // Nombre des joueurs
	int m__gameMode; // Mode de jeu
	// Les cartes de l'ordinateur
	List<Card> m__computerCardsList;

	/**
	 * Set when the user plays an eight while still holding another eight; the next tap on the pass
	 * button opens the colour dialog instead of passing.
	 */
	private boolean isHuitPlayed = false;
	/**
	 * Colour of the ace that last caused a penalty or was played by the computer;
	 * ToMakeComputerPlay compares it with m__validColor.
	 */
	String m__aceColor;
	/**
	 * Number that may be played again in a row: "huit" after a colour choice, or the computer's
	 * last number when its move ends.
	 */
	String m__validNumberMultiple;

	boolean m__isMyTurn; // Si c'est mon tour
	/**
	 * Index 0 is the next card drawn by ToDrawCards.
	 */
	List<Card> m__deckCardsList; // Les cartes du deck
	/**
	 * Index 0 is the face-up top card; new plays are inserted there.
	 */
	List<Card> m__discardCardsList; // Les cards de la pile
	List<Card> m__userCardsList; // Les cartes de l'utilisateur
	/**
	 * Collects each card built by ToInitCards next to the deck; no method here removes from it.
	 */
	List<Card> m__cardsList;

	// Proprietes pour deplacer la carte
	private int movingCardIdx;
	/**
	 * Top-left corner where the dragged card is drawn, offset up and left of the finger by 30 and
	 * 70 density-scaled pixels.
	 */
	private int movingX, movingY;

	/**
	 * m__endGame is rebuilt by ToEndHand and ToEndGame; m__colorSelectionDialog by
	 * ToDisplayPickCardColorDialog and dismissed in ToChangeGameColor.
	 */
	Dialog m__endGame, m__colorSelectionDialog; // Les boites de dialogue
	
	AlertDialog m__alertDialog;

	// MediaPlayer pour le son des cartes
	MediaPlayer m__mediaCardSound;
	MediaPlayer m__mediaComputerCardSound;
	MediaPlayer m__mediaShuffleSound;

	// Le joueur
	private CompPlayer computerPlayer = new CompPlayer();
	// Preferences
	SharedPreferences m__sharedPreferences;

	/**
	 * In ToMakeComputerPlay a computer queen sets this to the player name and a finished computer
	 * play resets it to "".
	 */
	String m__lastPlayedCard;
	/**
	 * Colour and number the next card must match; "" (as after construction or ToReinitialize)
	 * means any card is accepted.
	 */
	String m__validColor;
	String m__validNumber;// Les dernieres cartes

	String m__playerName; // Nom du joueur

	/**
	 * While true, ToCheckForValidMultipleCards returns 0, so a first play never keeps the turn for
	 * a repeated number.
	 */
	boolean m__isFirstTime = true; // Si c'est le premier tour du jeu
	/**
	 * Set after drawing from the deck so the user can draw only once per turn; reset when the turn
	 * passes.
	 */
	private boolean isPioched; // Si j'ai pioche
	boolean m__isGetPenality; // Si j'ai recu une penalite

	/**
	 * Holds "me", "computer" or ""; the play rules in onTouchEvent branch on whether the user
	 * played last.
	 */
	String m__lastPlayer; // Le dernier joueur

	boolean m__ace_played; // si l'ace a ete joue
	String m__whoPlayedAce; // Qui a joue l'ace

	/**
	 * Set by ToEndHand so onDraw shows the computer's cards face up.
	 */
	boolean m__isGameEnd; // Si la manche est finie

	boolean m__isUpdated = false;

	boolean m__isMultiplayerMode; // Si c'est multiplayer

	Editor m__preferencesEditor; // Editeur des preferences

	/**
	 * Calls MultiPlayerActivity.getInstance() unconditionally, so that activity must be running;
	 * cards are not built here because their bitmaps are scaled from the view width that only
	 * onSizeChanged supplies.
	 */
	public CardGameView(Context context, int mode, int nb, boolean isMulti) {
		super(context);

		gameContext = context; // Le context
		m__gameMode = mode; // Le mode
		m__nbPlayers = nb; // Le nombre de joueurs
		m__isMultiplayerMode = isMulti; // Si c'est multoiplayer
		// Scores, the winner name and the streak count used by ToEndHand and ToEndGame are stored
		// in this private preferences file.
		m__sharedPreferences = gameContext.getSharedPreferences("151",
				Context.MODE_PRIVATE);
		// Les cartes de l'ordinateur
		m__computerCardsList = new ArrayList<Card>();
		// Initialisation des sons
		m__mediaCardSound = MediaPlayer.create(gameContext, R.raw.flip1);
		m__mediaComputerCardSound = MediaPlayer.create(gameContext, R.raw.flip2);
		m__mediaShuffleSound = MediaPlayer.create(gameContext, R.raw.shuffling);
		// L'echelle
		scale = gameContext.getResources().getDisplayMetrics().density;
 
		 

		// Initialisation des proprietes relatives a la carte en deplacement
		movingCardIdx = -1;

		// Attributs relatifs au texte
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.BLACK);
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(15 * scale);

		// Le nom du joueur
		if (m__isMultiplayerMode) {
			// Label for the opponent in onDraw, toasts and the log.
			m__playerName = MultiPlayerActivity.getInstance().m__guestName;
		} else {
			m__playerName = "Computer";
		}

		// Qui a joue l'as
		m__whoPlayedAce = "";
		m__isGameEnd = false;

		// Derniere carte jouee
		m__lastPlayedCard = "";

		m__cardsList = new ArrayList<Card>();
		m__deckCardsList = new ArrayList<Card>();
		m__discardCardsList = new ArrayList<Card>();
		m__userCardsList = new ArrayList<Card>();

		// La caret valide
		m__validNumber = "";
		m__validColor = "";

		m__lastPlayer = "";
		m__ace_played = false;
		m__preferencesEditor = m__sharedPreferences.edit();

		m__aceColor = "";
		m__validNumberMultiple = "";
		isPioched = false;
		m__isGetPenality = false;
		
		MultiPlayerActivity.getInstance().ToKeepScreenOn();
	}

	// Pour reinitialiser
	public void ToReinitialize() {
		// Clears only the per-hand rule state; hands, deck, discard pile, turn, isPioched,
		// isHuitPlayed and m__isFirstTime are left as they are.
		m__validNumber = "";
		m__validColor = "";
		m__lastPlayer = "";
		m__ace_played = false;
		m__whoPlayedAce = "";
		m__isGameEnd = false;
		m__lastPlayedCard = "";
		movingCardIdx = -1;
		m__aceColor = "";
		m__validNumberMultiple = "";

	}

	// Si Internet est active
	public boolean IsInternetAvailable() {
		// getActiveNetworkInfo returns null when no network is active, which the null check turns
		// into false.
		ConnectivityManager cm = (ConnectivityManager) gameContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected()
				&& networkInfo.isAvailable();
	}

	/**
	 * Returns true for each event so that, after ACTION_DOWN is consumed, the MOVE and UP events
	 * of the same gesture keep arriving here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.d(TAG, "onTouchEvent");

		// In multiplayer, a touch without a connection leaves the room and the touch itself is
		// ignored.
		if (!IsInternetAvailable() && m__isMultiplayerMode) {
			MultiPlayerActivity.getInstance().ToLeaveRoom();
		} else {

			int eventAction = event.getAction();

			int x = (int) event.getX();
			int y = (int) event.getY();

			switch (eventAction) {
			// Zones are checked in order: pass button, then deck, then the user's hand; a press
			// matches at most one.
			case MotionEvent.ACTION_DOWN:


				Log.d("onTouchEvent", "ACTION_DOWN");

				// Pour le bouton
				if (x >= screenWidth
						- cardBackImage.getWidth()
						&& x < screenWidth - cardBackImage.getWidth()
								+ buttonCardImage.getWidth()
						&& y >= (screenHeight * 3) / 4
								- buttonCardImage.getHeight()
						&& y < (screenHeight * 3) / 4
								- lightPiqueImage.getHeight()
								+ buttonCardImage.getHeight()) {

					// Si le 8 a ete joue
					if (isHuitPlayed) {

						// The user played an eight and kept another; this tap ends the run by
						// choosing a colour, which also passes the turn.
						ToDisplayPickCardColorDialog();

					} else {

						// Si c'est mon tour
						if (m__isMyTurn) {
							// Passing: the turn is cleared first so a second tap cannot pass twice
							// while the computer move is pending.
							m__isMyTurn = false;

							// Penalite si l'as de l'adversaire n'a pas ete contre
							if (!m__whoPlayedAce.equals("me") && !m__isGetPenality
									&& !isPioched && m__validNumber.equals("ace")
									&& m__lastPlayer != "me") {
								// The opponent's ace was not answered and no draw or penalty
								// happened this turn, so passing costs two cards.
								ToDrawCards(m__userCardsList);
								ToDrawCards(m__userCardsList);
								isPioched = false;
							}
							// S'il n'a pas pioche
							else if (!isPioched && m__lastPlayer != "me") {
								// Passing without having drawn costs one card.
								ToDrawCards(m__userCardsList);
							} else if (!isPioched && m__validNumber.equals("dame")) {
								ToDrawCards(m__userCardsList);
							}

							// Le computer joue
							ToMakeComputerPlay();
						}

					}
				}
				// Le clic sur la pile
				else if (x >= (3 * scale)
						- cardBackImage.getWidth() - 5
						&& x < (3 * scale) + cardBackImage.getWidth() + 10
						&& y >= (screenHeight / 2) - cardBackImage.getHeight()
								/ 2 - 5
						&& y < (screenHeight / 2) + cardBackImage.getHeight()
								/ 2 + 5) {

					Log.d("messsure",
							cardBackImage.getHeight() + " "
									+ cardBackImage.getWidth());

					// The deck zone spans from 5 px left of the first card back to 10 px past one
					// card width, and 5 px above and below the deck's vertical centre; a draw
					// needs the user's turn and no earlier draw this turn.
					if (m__isMyTurn && !isPioched) {
						if (m__lastPlayer != "me") {

							// Si l'as de l'adversaire est en jeu, on pioche
							// deux cartes
							if (!m__whoPlayedAce.equals("me")
									&& m__validNumber.equals("ace")) {
								// Against the opponent's ace the user draws two and the turn
								// passes at once; with an empty deck nothing happens.
								if (m__deckCardsList.size() != 0) {
									ToDrawCards(m__userCardsList);
									ToDrawCards(m__userCardsList);
									isPioched = false;
									ToMakeComputerPlay();
								}

							} else if (m__validNumber.equals("dame")) {
								// Drawing marks the turn so the deck cannot be tapped again; the
								// user must still play or pass.
								ToDrawCards(m__userCardsList);
								isPioched = true;
							} else {
								ToDrawCards(m__userCardsList);
								isPioched = true;
							}

						} else if (m__validNumber.equals("dame")) {
							// After the user's own queen the turn came back, and one draw is
							// allowed.
							ToDrawCards(m__userCardsList);

							isPioched = true;
						}

					}
				} else {
					// Dans le cas contraire
					if (m__isMyTurn) {
						// Pour la liste
						if (m__userCardsList.size() <= 10) {
							// Up to ten cards sit side by side: with 100 px cards, card 2 spans x
							// 278 to 378, from (100+6)*2 plus 66. The press must be below the top
							// edge of the hand, 25 px above the card tops.
							for (int i = 0; i < m__userCardsList.size(); i++) {
								if (x > (scaledCardWidth + 6) * i
										+ (scaledCardWidth / 3) * 2
										&& x < (scaledCardWidth + 6) * i
												+ (scaledCardWidth / 3) * 2
												+ scaledCardWidth
										&& y > screenHeight
												- scaledCardHeight - 25) {
									// The loop does not stop at a match, so where zones overlap
									// the highest index, drawn last and on top, wins.
									movingCardIdx = i;
									movingX = x - (int) (30 * scale);
									movingY = y - (int) (70 * scale);
								}
							}
						} else {
							// With more than ten cards they overlap on a step of width/4+10, and
							// only a slice of width/2+6 of each card is hit-tested.
							for (int i = 0; i < m__userCardsList.size(); i++) {
								if (x > (scaledCardWidth / 4 + 10) * i
										+ (scaledCardWidth / 3) * 2
										&& x < (scaledCardWidth / 4 + 10) * i
												+ (scaledCardWidth / 3) * 2
												+ scaledCardWidth / 2 + 6
										&& y > screenHeight
												- scaledCardHeight - 25) {
									movingCardIdx = i;
									movingX = x - (int) (30 * scale);
									movingY = y - (int) (70 * scale);
								}
							}
						}
					}

				}
				break;
			// Updated even when no card is held; onDraw uses them only for the card at
			// movingCardIdx.
			case MotionEvent.ACTION_MOVE:

				Log.d("onTouchEvent", "ACTION_MOVE");
				movingX = x - (int) (30 * scale);
				movingY = y - (int) (70 * scale);
				break;
			// Releasing a dragged card tries to play it; a release outside a card leaves
			// movingCardIdx at -1 and plays nothing.
			case MotionEvent.ACTION_UP:

				Log.d("onTouchEvent", "ACTION_UP");

				if (movingCardIdx != -1) {
					Log.d("m__validNumber", m__userCardsList.get(movingCardIdx)
							.getNumber()

							+ " "
							+ m__validNumber
							+ " "
							+ m__userCardsList.get(movingCardIdx).getColor()
							+ " " + m__validColor);

				}

				// A release inside the square of button size at the bottom-right, between
				// screenHeight minus the icon height and the bottom edge, skips the play rules.
				if (!(x >= screenWidth
						- cardBackImage.getWidth()
						&& x < screenWidth - cardBackImage.getWidth()
								+ buttonCardImage.getWidth()
						&& y >= screenHeight - lightPiqueImage.getHeight()
						&& y < screenHeight - lightPiqueImage.getHeight()
								+ buttonCardImage.getHeight())
						) {

					// Si la carte est une dame
					if (m__validNumber.equals("dame")) {
						// After a queen the user must play a fresh card, so the last-player marker
						// is cleared to send the check to the normal rules below.
						m__lastPlayer = "";
					}

					// After the user's own play, only another card of the number in
					// m__validNumberMultiple may follow, and not on top of a queen.
					if (m__lastPlayer.equals("me") && movingCardIdx > -1
							&& (m__userCardsList.get(movingCardIdx).getNumber()
									.equals(m__validNumberMultiple))
							&& !m__validNumber.equals("dame")) {
						ToPlay();
					} else if (!m__lastPlayer.equals("me") && movingCardIdx > -1
							&& m__validNumber.equals("ace")
							&& (m__userCardsList.get(movingCardIdx).getNumber()
									.equals("ace") || m__userCardsList
									.get(movingCardIdx).getNumber()
									.equals("huit"))) {
						// Against an opponent's ace only an ace or an eight may be played.
						ToPlay();
					}

					else if (!m__lastPlayer.equals("me") && movingCardIdx > -1
							&& (!m__validNumber.equals("ace")
									&& (m__userCardsList.get(movingCardIdx)
											.getNumber().equals(m__validNumber)
											|| m__userCardsList.get(movingCardIdx)
													.getColor()
													.equals(m__validColor)
											|| m__userCardsList.get(movingCardIdx)
													.getNumber()
													.equals("huit") || m__validNumber == ""))) {

						// Otherwise the card must match the number or colour, or be an eight; an
						// empty valid number, as at the start of a hand, accepts any card.
						ToPlay();

					}

					// Reset only on this path, so the hand is redrawn in place after the release.
					movingCardIdx = -1;
					
						try {
							// Logs the valid number and colour after the release, whether or not a
							// card was played.
							ToWriteToFile("J'ai joué "+m__validNumber+" "+m__validColor+"\n");
						} catch (IOException e) {
							e.printStackTrace();
						}

				}

				break;
			}
		}
		return true;

	}

	/**
	 * Called when the size of the view changes.
	 */
	@Override
	public void onSizeChanged(int width, int height, int oldw, int oldh) {
		// Screen-dependent sizes are set here, and the first hand is dealt here, because card
		// bitmaps are scaled from the view width.
		Log.d(TAG, "onSizeChanged");

		super.onSizeChanged(width, height, oldw, oldh);
		screenWidth = width;
		screenHeight = height;
		// Les dimensions des cartes
		Bitmap sourceBitmap = BitmapFactory.decodeResource(
				gameContext.getResources(), R.drawable.card_back_small);
		// A 1200 px wide view gives 100x155 px cards, and the suit and button icons are 1200/18 =
		// 66 px squares.
		scaledCardWidth = (int) (screenWidth / 12.0);
		scaledCardHeight = (int) (scaledCardWidth * 1.55);
		cardBackImage = Bitmap.createScaledBitmap(sourceBitmap,
				scaledCardWidth, scaledCardHeight, false);
		// Bouttons des couleurs
		sourceBitmap = BitmapFactory.decodeResource(gameContext
				.getResources(), R.drawable.hud_icon_spades);
		lightPiqueImage = Bitmap.createScaledBitmap(sourceBitmap,
				screenWidth / 18, screenWidth / 18, false);
		sourceBitmap = BitmapFactory.decodeResource(gameContext
				.getResources(), R.drawable.hud_icon_diamonds);
		lightCarreauImage = Bitmap.createScaledBitmap(sourceBitmap,
				screenWidth / 18, screenWidth / 18, false);
		sourceBitmap = BitmapFactory.decodeResource(gameContext
				.getResources(), R.drawable.hud_icon_clubs);
		lightTrefleImage = Bitmap.createScaledBitmap(sourceBitmap,
				screenWidth / 18, screenWidth / 18, false);
		sourceBitmap = BitmapFactory.decodeResource(gameContext
				.getResources(), R.drawable.hud_icon_hearts);
		lightCoeurImage = Bitmap.createScaledBitmap(sourceBitmap,
				screenWidth / 18, screenWidth / 18, false);
		sourceBitmap = BitmapFactory.decodeResource(
				gameContext.getResources(), R.drawable.hand);
		buttonCardImage = Bitmap.createScaledBitmap(sourceBitmap,
				screenWidth / 18, screenWidth / 18, false);

		// The empty-deck check means a later size change does not deal again while cards remain in
		// the deck.
		if (m__deckCardsList.size() == 0) {
			m__mediaShuffleSound.start();
			// Init
			ToInitCards();
			// Distribution
			ToDealCards();
			// Cartes deplacees sur deck
			ToDrawCards(m__discardCardsList);

			// The card just drawn onto the discard pile and any other discard card go back into
			// the deck (i reaches 0), so a hand starts with 16 cards in the deck and an empty
			// discard pile; the deck is reshuffled after each moved card.
			for (int i = m__discardCardsList.size() - 1; i > -1; i--) {
				m__deckCardsList.add(m__discardCardsList.get(i));
				m__discardCardsList.remove(i);
				Collections.shuffle(m__deckCardsList, new Random());
			}

			// Cancels any pending alert and sends the table state to the other side with
			// ToBroadcastTable, in the codes and order shown.
			if (m__isMultiplayerMode) {
				if (m__alertDialog!=null) {
					m__alertDialog.cancel();
				}
				MultiPlayerActivity.getInstance().ToBroadcastTable(11,
						MultiPlayerActivity.getInstance().m__ifIamAGuest);
				MultiPlayerActivity.getInstance().ToBroadcastTable(7,
						MultiPlayerActivity.getInstance().m__ifIamAGuest);
				MultiPlayerActivity.getInstance().ToBroadcastTable(0,
						MultiPlayerActivity.getInstance().m__ifIamAGuest);
				MultiPlayerActivity.getInstance().ToBroadcastTable(1,
						MultiPlayerActivity.getInstance().m__ifIamAGuest);
				MultiPlayerActivity.getInstance().ToBroadcastTable(2,
						MultiPlayerActivity.getInstance().m__ifIamAGuest);
				MultiPlayerActivity.getInstance().ToBroadcastTable(3,
						MultiPlayerActivity.getInstance().m__ifIamAGuest);
				MultiPlayerActivity.getInstance().ToBroadcastTable(4,
						MultiPlayerActivity.getInstance().m__ifIamAGuest);
			}

			// In multiplayer the turn waits for the other side; in single player a coin flip
			// decides who starts.
			if (m__isMultiplayerMode) {
				m__isMyTurn = false;
			} else {
				// When the computer starts, its delayed move is scheduled before the notice is
				// shown.
				m__isMyTurn = (new Random()).nextBoolean();
				// Si c'est au tour de l'ordinateur
				if (m__isMyTurn == false) {
					ToMakeComputerPlay();
					Crouton.makeText(MultiPlayerActivity.getInstance(),
							"Le tour de computer", Style.INFO).show();

				} else {
					Crouton.makeText(MultiPlayerActivity.getInstance(),
							"Ton Tour", Style.INFO).show();

				}
			}

		}

	}

	/**
	 * Called when the view should render itself.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		// If there are no cards left in the deck, shuffle the discard pile
		// again and create a new stack of cards for use in the game
		if (m__deckCardsList.isEmpty() && !m__discardCardsList.isEmpty()) {
			// Refill when the deck runs out: every discard card but index 0 goes back, so the
			// face-up card stays on the pile.
			for (int i = m__discardCardsList.size() - 1; i > 0; i--) {
				m__deckCardsList.add(m__discardCardsList.get(i));
				m__discardCardsList.remove(i);
				Collections.shuffle(m__deckCardsList, new Random());
			}
		}

		// On dessine les cartes de l'ordinateur pour le tour ou pour la fin

		Bitmap computerCardPic = cardBackImage;
		// Shared index for the computer, deck and user loops below.
		int i;
		for (i = 0; i < m__computerCardsList.size(); i++) {
			// At the end of a hand each computer card is drawn face up; otherwise the card back is
			// reused.
			if (m__isGameEnd) {
				computerCardPic = m__computerCardsList.get(i).getBmp();
			}

			// Same spacing as the user's hand, 25 px from the top; beyond ten cards the step
			// shrinks to width/2+6.
			if (m__computerCardsList.size() <= 10) {
				canvas.drawBitmap(computerCardPic, ((scaledCardWidth + 6) * i)
						+ ((scaledCardWidth / 3) * 2), 25.0f, null);
			}
			else {
				canvas.drawBitmap(computerCardPic,
						((scaledCardWidth / 2 + 6) * i) + ((scaledCardWidth / 3)*2), 25.0f, null);
			}
		}

		// La pile
		if (m__deckCardsList.size() == 1) {
			// One card is drawn alone at the left edge; otherwise up to ten backs are stacked 3
			// density-scaled pixels apart.
			canvas.drawBitmap(cardBackImage, 3f * scale, screenHeight / 2
					- scaledCardHeight / 2, null);
		} else {
			for (i = 0; i < m__deckCardsList.size(); i++) {

				if (i < 10) {
					canvas.drawBitmap(cardBackImage, i * (3 * scale),
							screenHeight / 2 - scaledCardHeight / 2, null);
				}

			}
		}
		// Pour la pile
		canvas.drawText(Integer.toString(m__deckCardsList.size()), 30 * scale
				+ scaledCardWidth + 15, screenHeight / 2 - textPaint
				.getTextSize() / 2, textPaint);
		// Si la pile des cartes actuelles n'est pas vide
		if (!m__discardCardsList.isEmpty()) {
			// With more than one card on the pile, a back is shown just left of the top card to
			// mark the cards underneath.
			if (m__discardCardsList.size() > 1) {
				canvas.drawBitmap(cardBackImage, (screenWidth / 2)
						- cardBackImage.getWidth(), screenHeight / 2
						- cardBackImage.getHeight() / 2, null);
			}
			// The top card, index 0, is centred on the screen.
			canvas.drawBitmap(m__discardCardsList.get(0).getBmp(), screenWidth / 2
					- scaledCardWidth / 2, screenHeight / 2 - scaledCardHeight
					/ 2, null);
		}
		// Pour la pile de carte actuelles
		canvas.drawText(Integer.toString(m__discardCardsList.size()), screenWidth
				/ 2 + scaledCardWidth / 2 + 15, screenHeight / 2 - textPaint
				.getTextSize() / 2, textPaint);
		// Pour les couleurs
		if (m__validColor.equals("pique")) {
			// The current valid colour is shown as a suit icon at the right, vertically centred;
			// no icon while it is "".
			canvas.drawBitmap(lightPiqueImage, screenWidth
					- cardBackImage.getWidth(), screenHeight / 2
					- lightPiqueImage.getHeight() / 2, null);
		} else if (m__validColor.equals("trefle")) {
			canvas.drawBitmap(lightTrefleImage, screenWidth
					- cardBackImage.getWidth(), screenHeight / 2
					- lightPiqueImage.getHeight() / 2, null);
		} else if (m__validColor.equals("carreau")) {
			canvas.drawBitmap(lightCarreauImage, screenWidth
					- cardBackImage.getWidth(), screenHeight / 2
					- lightPiqueImage.getHeight() / 2, null);
		} else if (m__validColor.equals("coeur")) {
			canvas.drawBitmap(lightCoeurImage, screenWidth
					- cardBackImage.getWidth(), screenHeight / 2
					- lightPiqueImage.getHeight() / 2, null);
		}
		// Pour le choisir la carte
		if (m__isMyTurn) {
			// The pass button is drawn only on the user's turn, at the spot the touch test checks.
			canvas.drawBitmap(buttonCardImage, screenWidth
					- cardBackImage.getWidth(), (screenHeight * 3) / 4
					- lightPiqueImage.getHeight(), null);

		}
			

		// The user's hand along the bottom, 25 px above the edge, with the same two spacings the
		// touch test uses.
		for (i = 0; i < m__userCardsList.size(); i++) {

			// The dragged card follows the finger instead of its slot.
			if (i == movingCardIdx) {
				// Pour la carte qui se deplace
				canvas.drawBitmap(m__userCardsList.get(i).getBmp(), movingX,
						movingY, null);
			} else if (m__userCardsList.size() <= 10) {
				// Pour les cartes du joueur
				canvas.drawBitmap(m__userCardsList.get(i).getBmp(),
						((scaledCardWidth + 6) * i) + ((scaledCardWidth / 3)*2),
						screenHeight - scaledCardHeight - 25, null);
			} else {
				// Cartes du joueurs



				canvas.drawBitmap(m__userCardsList.get(i).getBmp(),
						(((scaledCardWidth / 4 + 10) * i)
								+ (scaledCardWidth / 3)*2),
						screenHeight - scaledCardHeight - 25, null);
				
				
				
				
			}
		}
		// Qui joue
		if (m__isMyTurn) {
			// Turn label at the right; on the opponent's turn a "Tour" line is drawn 20 px above
			// the opponent's name.
			canvas.drawText("Ton tour", screenWidth - cardBackImage.getWidth()
					- 30, screenHeight / 2 - lightPiqueImage.getHeight() / 2,
					textPaint);
		} else {

			canvas.drawText("Tour", screenWidth - cardBackImage.getWidth() - 30,
					screenHeight / 2 - lightPiqueImage.getHeight() / 2-20,
					textPaint);
			
			canvas.drawText(m__playerName, screenWidth - cardBackImage.getWidth() - 30,
					screenHeight / 2 - lightPiqueImage.getHeight() / 2,
					textPaint);
		}

		// Requests the next frame after each draw, so changes made by touches and by the delayed
		// computer move appear without their own invalidate calls.
		invalidate();

	}

	// Pour jouer
	public void ToPlay() {
		// Plays the card at movingCardIdx; callers have already checked the rules, and the index
		// must still be valid here.
		m__isGetPenality = false;
		// Le son
		m__mediaCardSound.start();
		// Le dernier joueur
		m__lastPlayer = "me";
		// On recupere le nombre et la couleur de la carte
		m__validNumber = m__userCardsList.get(movingCardIdx).getNumber();
		// The played card becomes the new valid number and colour before it leaves the hand.
		m__validColor = m__userCardsList.get(movingCardIdx).getColor();
		// On la rajoute a la pile de carte activye
		m__discardCardsList.add(0, m__userCardsList.get(movingCardIdx));
		// Removed after being added to the pile so the same index still refers to the card at the
		// add.
		m__userCardsList.remove(movingCardIdx);

		// Si la carte est un as
		if (m__validNumber.equals("ace")) {
			// Marks the ace as the user's own, so the penalty and draw-two checks do not apply to
			// the user.
			m__whoPlayedAce = "me";
		}

		// Fin du tour
		if (m__userCardsList.isEmpty()) {
			if (m__validNumber.equals("ace")) {
				m__whoPlayedAce = "me";

			}

			// Emptying the hand ends it, whatever the card; ToEndHand turns a final queen into a
			// draw.
			ToEndHand(MultiPlayerActivity.getInstance().m__ifIamAGuest);

		}
		// Huit
		else if (m__validNumber == "huit") {

			// An eight lets the user pick the colour. The dialog opens at once unless another
			// eight is held after the first turn; then the pass button opens it later.
			m__validNumberMultiple = "huit";

			if (ToCheckForValidMultipleCards() == 0 || m__isFirstTime) {

				ToDisplayPickCardColorDialog();

			} else {
				isHuitPlayed = true;
				Log.d("isHuitPlayed", isHuitPlayed + "");

			}
		} else if (m__validNumber.equals("dame")) {

			// A queen skips the opponent: ToSkipTurn gives the turn straight back.
			ToSkipTurn();

		} else {
			Log.d("comparaison", m__validNumber + " " + m__validNumberMultiple);

			// Playing the computer's last number again keeps the turn while more of that number
			// are held, after the first turn; otherwise the computer plays.
			if (m__validNumber.equals(m__validNumberMultiple)) {
				if (ToCheckForValidMultipleCards() == 0 || m__isFirstTime) {
					m__isMyTurn = false;
					ToMakeComputerPlay();
					m__isFirstTime = false;
				} else {
					ToSkipTurn();
				}
			} else {
				// Changement de tour

				m__isMyTurn = false;
				// Any other card passes the turn to the computer.
				ToMakeComputerPlay();
				m__isFirstTime = false;

			}
		}
	}

	// Pour mettre a jour l'interface utlilisateur
	public void ToUpdateUserInterface() {
		// Only does something in multiplayer: it clears the draw marker, records the user's ace,
		// sends table state codes 0 to 4 and redraws.
		if (m__isMultiplayerMode) {
			isPioched = false;
			m__mediaComputerCardSound.start();
			// Si l'as a ete joue
			if (m__validNumber.equals("ace") && m__whoPlayedAce.equals("me")) {
				m__ace_played = true;
			}

			// On broadcast l'etat du jeu aux invites
			MultiPlayerActivity.getInstance().ToBroadcastTable(0, false);
			MultiPlayerActivity.getInstance().ToBroadcastTable(1, false);
			MultiPlayerActivity.getInstance().ToBroadcastTable(2, false);
			MultiPlayerActivity.getInstance().ToBroadcastTable(3, false);
			MultiPlayerActivity.getInstance().ToBroadcastTable(4, false);
			m__isUpdated = false;
			invalidate();
		}
	}

	// Initialisation des cartes
	private void ToInitCards() {
		// Builds the 32 cards into the deck, in colour then type order; ToDealCards shuffles them.
		Log.d(TAG, "initCards");
		
		// New game, create 32 new cards

		int cardId = 1;
		for (int i = 0; i < m__cardColorsArray.length; i++) {
			for (int j = 0; j < m__cardTypesArray.length; ++j) {
				// The counter is incremented before each card is built, so ids run from 2 to 33.
				++cardId;
				Card tempCard = new Card(cardId, m__cardColorsArray[i],
						m__cardTypesArray[j], cardScoreValuesArray[j]);

				// The drawable is looked up by name, colour then type joined with an underscore,
				// such as "coeur_dame".
				String fileName = m__cardColorsArray[i] + "_" + m__cardTypesArray[j];
				int resourceId = getResources().getIdentifier(fileName,
						"drawable", gameContext.getPackageName());
				Log.d("resourceId", resourceId + "");
				Bitmap deckCardImage = BitmapFactory.decodeResource(
						gameContext.getResources(), resourceId);
				// Recomputed from screenWidth, so this must run after onSizeChanged has set it.
				scaledCardWidth = (int) (screenWidth / 12.0);
				scaledCardHeight = (int) (scaledCardWidth * 1.55);
				Bitmap deckCardImageScaled = Bitmap.createScaledBitmap(
						deckCardImage, scaledCardWidth, scaledCardHeight, false);
				tempCard.setBmp(deckCardImageScaled);

				m__deckCardsList.add(tempCard);
				m__cardsList.add(tempCard);

			}
		}

	}

	// Si c'est necessaire de repiocher des cartes au cas ou ou la pile
	// actuelle est vide
	public void ToDrawCards(List<Card> targetCardsList) {

		// Draws one card from the deck into the front of the target list. When the deck is empty
		// the discard pile, minus its top card, is moved back first: with five discard cards, four
		// go back and one is drawn, leaving three.
		if (m__deckCardsList.isEmpty() && !m__discardCardsList.isEmpty()) {
			for (int i = m__discardCardsList.size() - 1; i > 0; i--) {
				m__deckCardsList.add(m__discardCardsList.get(i));
				m__discardCardsList.remove(i);
				Collections.shuffle(m__deckCardsList, new Random());
			}

		}

		// With both piles empty nothing is drawn and the target list is unchanged.
		if (!m__deckCardsList.isEmpty()) {
			targetCardsList.add(0, m__deckCardsList.get(0));
			m__deckCardsList.remove(0);
		}
	}

	// Distribution des cartes
	private void ToDealCards() {

		// Deals eight rounds of one card to the user then one to the computer, taking 16 of the 32
		// cards, and logs both hands.
		Log.d(TAG, "dealCards");
		Collections.shuffle(m__deckCardsList, new Random());

		Log.d(TAG, "decksCardsdd" + m__deckCardsList.size());

		Log.d(TAG, m__userCardsList.size() + "  " + m__computerCardsList.size());
		// Distribuees aux joueurs lors du debut du jeu
		for (int i = 0; i < 8; i++) {
			Log.d(TAG, m__userCardsList.size() + "  " + m__computerCardsList.size());

			// Each draw goes to index 0, so a hand lists its cards in reverse order of dealing.
			ToDrawCards(m__userCardsList);
			ToDrawCards(m__computerCardsList);
		}

		// Reads indices 0 to 7, which relies on each hand holding eight cards after dealing.
		String mychaine = "Les cartes du joueur\n";

		for (int i = 0; i < 8; i++) {
			mychaine += m__userCardsList.get(i).getNumber() + " "
					+ m__userCardsList.get(i).getColor() + "\n";
		}

		// A failure to write the log is printed and dealing goes on.
		try {
			ToWriteToFile(mychaine);
		} catch (IOException e) {
			e.printStackTrace();
		}

		
		mychaine = "Les cartes du computer\n";


		for (int i = 0; i < 8; i++) {
			mychaine += m__computerCardsList.get(i).getNumber() + " "
					+ m__computerCardsList.get(i).getColor() + "\n";
		}

		try {
			ToWriteToFile(mychaine);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Fenetre pour choisir la couleur
	private void ToDisplayPickCardColorDialog() {
		// Clears the pending-eight flag, so a later button tap passes normally.
		isHuitPlayed = false;
		Log.d(TAG, "showToSelectColorDialog");

		m__colorSelectionDialog = new Dialog(MultiPlayerActivity.getInstance());
		m__colorSelectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		m__colorSelectionDialog.setContentView(R.layout.choose_color_dialog);
		// Not cancelable: the dialog closes only through a colour choice in ToChangeGameColor.
		m__colorSelectionDialog.setCancelable(false);
		m__colorSelectionDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

		ImageView selectPique = (ImageView) m__colorSelectionDialog
				.findViewById(R.id.piqueButton);
		// Each of the four suit buttons passes its colour name, the same strings as
		// m__cardColorsArray.
		selectPique.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToChangeGameColor("pique");

			}

		});
		ImageView selectTrefle = (ImageView) m__colorSelectionDialog
				.findViewById(R.id.trefleButton);
		selectTrefle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToChangeGameColor("trefle");
			}

		});
		ImageView selectCarreau = (ImageView) m__colorSelectionDialog
				.findViewById(R.id.carreauButton);
		selectCarreau.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToChangeGameColor("carreau");
			}

		});
		ImageView selectCoeur = (ImageView) m__colorSelectionDialog
				.findViewById(R.id.coeurButton);
		selectCoeur.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToChangeGameColor("coeur");

			}

		});

		m__colorSelectionDialog.show();
	}

	// Pour le changement de color suite au choix
	private void ToChangeGameColor(String newColor) {
		// Un toast pour la nouvelle couleur

		m__validColor = newColor;
		// Sets the chosen colour as valid, closes the dialog and then hands the turn to the
		// computer.
		m__colorSelectionDialog.dismiss();
		Toast.makeText(gameContext, "Vous avez choisi " + newColor.toUpperCase(),
				Toast.LENGTH_SHORT).show();
		// Only logs; ToCheckForValidMultipleCards reads the hand without changing it.
		Log.d("faroukkkk", ToCheckForValidMultipleCards() + "");

		// After an eight, another eight is the number that may follow.
		m__validNumberMultiple = "huit";

		m__isMyTurn = false;
		ToMakeComputerPlay();

	}

	// Retourne vrai si le joueur n'a aucune carte jouable
	public boolean ToCheckForValidCardMove() {
		// Returns true when nothing in the user's hand can be played on the current valid card.
		Log.d(TAG, "checkForValidDraw " + m__validNumber);

		boolean isPossibleDraw = false;

		// Against an ace only an ace or an eight answers.
		if (m__validNumber.equals("ace")) {

			for (int i = 0; i < m__userCardsList.size(); i++) {

				String tempNumber = m__userCardsList.get(i).getNumber();
				Log.d("canDraw", tempNumber + " " + m__validNumber);

				if (tempNumber.equals("ace") || tempNumber.equals("huit")) {
					isPossibleDraw = true;
					break;
				}
			}

		} else {
			for (int i = 0; i < m__userCardsList.size(); i++) {

				String tempNumber = m__userCardsList.get(i).getNumber();
				String tempColor = m__userCardsList.get(i).getColor();
				Log.d("canDraw", tempNumber + " " + m__validNumber);

				// Otherwise colour or number must match, or the card is an eight; with an empty
				// valid colour and number only an eight counts.
				if (m__validColor.equals(tempColor) || m__validNumber.equals(tempNumber) || tempNumber.equals("huit") ) {
					isPossibleDraw = true;
					break;
				}

			}
		}

		// Inverted so callers test directly for "must draw".
		return !isPossibleDraw;

	}

	// Pour le computer
	private void ToMakeComputerPlay() {
		// Gives the turn to the opponent: the draw marker is reset and the computer becomes the
		// last player before anything else runs.
		isPioched = false;
		m__isMyTurn = false;
		m__lastPlayer = "computer";
		// Si c'est multoiplayer
		if (m__isMultiplayerMode) {
			// In multiplayer the other side moves; this only broadcasts the table.
			ToUpdateUserInterface();
		}
		// Si c'est single player
		else {
			// In single player the move runs after 2000 ms on the handler of the thread calling
			// this, the UI thread for touch and dialog callers.
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					boolean isChanged = true;
					// ToMakePlay returns the index of the card to play, or -1 when the computer
					// cannot play.
					int tempPlay = computerPlayer.ToMakePlay(m__computerCardsList,
							m__validColor, m__validNumber);
					if (tempPlay == -1) {
						if (m__validNumber.equals("ace")) {
							// No answer to an ace: one card if the ace is the computer's own or
							// its colour already caused a penalty, otherwise the two-card penalty.
							if (m__whoPlayedAce.equals("computer")
									|| m__aceColor == m__validColor) {
								ToDrawCards(m__computerCardsList);
							}

							else {
								ToDrawCards(m__computerCardsList);
								ToDrawCards(m__computerCardsList);
								Toast.makeText(gameContext,
										m__playerName+" a reçu une pénalité de deux cartes",
										Toast.LENGTH_SHORT).show();
								Vibrator vibrator = (Vibrator) getContext()
										.getSystemService(
												Context.VIBRATOR_SERVICE);
								vibrator.vibrate(500);
								// Recording the colour stops the same ace from penalising the
								// computer twice.
								m__aceColor = m__validColor;
								m__isMyTurn = true;
								try {
									ToWriteToFile(m__playerName+" a recu une penalite de deux cartes \n");
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						} else {
							// Any other card it cannot answer costs one card.
							ToDrawCards(m__computerCardsList);
						}
					} else {

						// The computer picks a colour for its eight from its hand; the turn goes
						// to the user and isChanged stays false.
						if (m__computerCardsList.get(tempPlay).getNumber()
								.equals("huit")) {
							isChanged = false;

							m__validColor = computerPlayer
									.ToSelectColor(m__computerCardsList);

							m__isMyTurn = true;
							// The toast is skipped when the eight is the last card and the hand is
							// about to end.
							if (m__computerCardsList.size() != 1) {
								Toast.makeText(gameContext, "Computer a choisi " + m__validColor,
										Toast.LENGTH_SHORT).show();

							}

						} else if (m__computerCardsList.get(tempPlay).getNumber()
								.equals("dame")
								&& m__lastPlayedCard != m__playerName) {

							// A computer queen skips the user: another delayed move is scheduled,
							// and this run still moves the queen to the pile before that move
							// starts 2000 ms later.
							Log.d("m__lastPlayedCard", m__lastPlayedCard);
							m__lastPlayedCard = m__playerName;

							m__validColor = m__computerCardsList.get(tempPlay)
									.getColor();

							ToMakeComputerPlay();

							isChanged = false;

						} else if (m__computerCardsList.get(tempPlay).getNumber()
								.equals("ace")) {

							// The computer's ace keeps its own colour in m__aceColor for the
							// penalty checks.
							m__whoPlayedAce = "computer";

							m__aceColor = m__computerCardsList.get(tempPlay)
									.getColor();

						} else {
							// Any other card clears the ace owner and sets the valid colour.
							m__whoPlayedAce = "";
							m__validColor = m__computerCardsList.get(tempPlay).getColor();

						}

						// Set for every played card, after the branches above chose the colour.
						m__validNumber = m__computerCardsList.get(tempPlay).getNumber();

						// The card goes on top of the pile and leaves the computer's hand.
						m__discardCardsList.add(0, m__computerCardsList.get(tempPlay));
						m__computerCardsList.remove(tempPlay);
						m__lastPlayedCard = "";
					}

				// An empty hand ends it; the ace fields are set first for ToEndHand.
				if (m__computerCardsList.isEmpty()) {
						if (m__validNumber.equals("ace")) {
							m__whoPlayedAce = "computer";
							m__aceColor = m__validColor;

						}

						ToEndHand(MultiPlayerActivity.getInstance().m__ifIamAGuest);

					} else {

						// After an eight or a queen isChanged is false and the turn is left as set
						// above.
						if (isChanged) {
							m__isMyTurn = true;
						}

					}

					// After a computer ace the user's hand is checked; without an ace or eight the
					// user draws two and the computer plays again.
					if (m__validNumber.equals("ace") && tempPlay != -1) {
						try {
							ToWriteToFile(m__whoPlayedAce+" "+m__aceColor + " " + m__validColor +" "+ToCheckForValidCardMove()+"\n");
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						// m__isGetPenality stops the pass button from charging the same ace a
						// second time.
						if (!m__whoPlayedAce.equals("me") && ToCheckForValidCardMove() ) {
							ToDrawCards(m__userCardsList);
							ToDrawCards(m__userCardsList);
							if (!m__computerCardsList.isEmpty()) {
								Toast.makeText(gameContext,
									"tu as reçu une pénalité de deux cartes",
									Toast.LENGTH_SHORT).show();	
							}
							
							m__whoPlayedAce = "computer";
							Vibrator vibrator = (Vibrator) getContext()
									.getSystemService(
											Context.VIBRATOR_SERVICE);
							vibrator.vibrate(500);
							m__aceColor = m__validColor;
							m__isMyTurn = false;
							m__isGetPenality = true;
							ToMakeComputerPlay();
							try {
								ToWriteToFile("j'ai recu une penalite de deux cartes \n");
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					try {
						ToWriteToFile("Computer a joue " + m__validNumber+" "+m__validColor+"\n");
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The first turn is over once the computer has moved.
					m__isFirstTime = false;
					m__mediaComputerCardSound.start();

					// Lets the user follow with cards of the number the computer just played.
					m__validNumberMultiple = m__validNumber;
				}
			}, 2000);
		}

	}

	// Pour que l'ordinateur saute un tour
	private void ToSkipTurn() {
		// Gives the turn back to the user with the draw marker cleared; in multiplayer it also
		// broadcasts through ToUpdateUserInterface.
		Log.d(TAG, "skipTurn");
		isPioched = false;
		m__isMyTurn = true;

		// No notice when the user's hand is empty, since ToEndHand has run.
		if (!m__userCardsList.isEmpty()) {
			Crouton.makeText(MultiPlayerActivity.getInstance(), "Ton tour", Style.INFO).show();
		}

		ToUpdateUserInterface();

	}

	// A la fin du tour
	public void ToEndHand(boolean isGuest) {
		// A hand cannot end on a queen: the user who played it draws one card instead and play
		// goes on.
		if (m__validNumber.equals("dame")) {
			if (m__lastPlayer.equals("me")) {
				ToDrawCards(m__userCardsList);
				isPioched = true;
			}
		} else {

			// show controls whether the counting dialog opens; isEndCounting becomes false when
			// round scores are listed.
			m__isGameEnd = true;
			Log.d(TAG, "endHand");
			boolean show = true;
			boolean isEndCounting = true;

			int scoreUser = 0;
			int scoreComputer = 0;

			m__endGame = new Dialog(MultiPlayerActivity.getInstance(),
					R.style.full_screen_dialog);
			m__endGame.requestWindowFeature(Window.FEATURE_NO_TITLE);
			m__endGame.setContentView(R.layout.end_hand_comptage_points);
			// Totals are read fresh from preferences before this hand's points are added.
			m__opponentScore = m__sharedPreferences.getInt("OPPONENT_SCORE", 0);
			m__myScore = m__sharedPreferences.getInt("MY_SCORE", 0);
			m__endGame.setCancelable(false);
			ImageView rejouer = (ImageView) m__endGame.findViewById(R.id.rejouer);
			ImageView quitter = (ImageView) m__endGame.findViewById(R.id.quitter);

			TextView myScoreI = (TextView) m__endGame.findViewById(R.id.myScore);
			TextView scoreOppI = (TextView) m__endGame
					.findViewById(R.id.scoreOpp);
			TextView text_score = (TextView) m__endGame.findViewById(R.id.txtFinScore);

			// Only the host can start a replay; a guest sees only the quit button.
			if (MultiPlayerActivity.getInstance().m__ifIamAGuest) {
				rejouer.setVisibility(View.GONE);
			}
			

			rejouer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (!MultiPlayerActivity.getInstance().m__ifIamAGuest) {
						m__endGame.cancel();
						// Scores and the NB/GAGNANT entries put on m__preferencesEditor are only
						// committed by this apply, which runs only on the host's replay tap.
						m__preferencesEditor.putInt("MY_SCORE", m__myScore);
						m__preferencesEditor.putInt("OPPONENT_SCORE", m__opponentScore);
						m__preferencesEditor.apply();

						if (m__isMultiplayerMode) {
							MultiPlayerActivity.getInstance().ToBroadcastTable(7, true);
						}
						MultiPlayerActivity.getInstance().ToStartNewGame(m__nbPlayers,
								m__isMultiplayerMode);

					}

					// Runs on host and guest taps.
					if (m__myScore >= 151 || m__opponentScore >= 151) {
						MultiPlayerActivity.getInstance().m__scoreListManches.clear();
						MultiPlayerActivity.getInstance().m__mancheNumber = 0;
						// This editor is applied after m__preferencesEditor, so its zeros overwrite the
						// scores just saved once either side has reached 151.
						Editor scoreEditor = m__sharedPreferences.edit();
						scoreEditor.putInt("MY_SCORE", 0);
						scoreEditor.putInt("OPPONENT_SCORE", 0);
						scoreEditor.apply();
					}

				}

			});

			quitter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both branches finish the activity; from any screen other than the main or
					// sign-in screen it is started again.
					if (MultiPlayerActivity.getInstance().m__currentScreen == R.id.screen_main
							|| MultiPlayerActivity.getInstance().m__currentScreen == R.id.screen_sign_in) {
						MultiPlayerActivity.getInstance().finish();
					} else {
						MultiPlayerActivity.getInstance().finish();
						MultiPlayerActivity.getInstance().startActivity(
								new Intent(MultiPlayerActivity.getInstance(),
										MultiPlayerActivity.class));
					}

					MultiPlayerActivity.getInstance().m__isOnBack = true;
					if (m__isMultiplayerMode) {
						MultiPlayerActivity.getInstance().ToBroadcastTable(6, true);
					}

				}

			});

			// If the player's hand is empty, the opponent scores the cards
			// left in their hand
			if (m__userCardsList.isEmpty()) {

				// The user went out: each computer card's value is added. Left with a roi (4) and
				// a dix (10), scoreComputer is 14 and m__opponentScore grows by 14.
				for (int i = 0; i < m__computerCardsList.size(); i++) {
					int temp = m__computerCardsList.get(i).getValue();
					scoreComputer += temp;
					m__opponentScore = m__opponentScore + temp;
				}

				// With m__gameMode 1 the hand is added to the round list and the counting dialog
				// is shown; any other mode ends the game through ToEndGame without it.
				if (m__gameMode == 1) {
					isEndCounting = false;
					MultiPlayerActivity.getInstance().m__mancheNumber++;

					MultiPlayerActivity.getInstance().m__scoreListManches
							.add(new Score(0, scoreComputer,
									MultiPlayerActivity.getInstance().m__mancheNumber));
					myScoreI.setText(m__myScore + "");

					scoreOppI.setText(m__opponentScore + "");

					// GAGNANT and NB count consecutive hands with the same result; a different
					// result resets NB to 0.
					if (m__sharedPreferences.getString("GAGNANT", "").equals(
							"user")) {
						m__preferencesEditor.putInt("NB",
								m__sharedPreferences.getInt("NB", 0) + 1);
					} else {
						m__preferencesEditor.putInt("NB", 0);
						m__preferencesEditor.putString("GAGNANT", "user");

					}

					// A total of 151 or more on either side sets the result text; m__opponentScore
					// is checked first.
					if (m__opponentScore >= 151) {
						text_score.setText("Vous avez gagné!!!");
					} else if (m__myScore >= 151) {
						text_score.setText("Vous avez perdu!!!");

					}

				} else {
					// In this branch the streak is updated only in mode 1.
					show = false;
					ToEndGame(true);
				}

			}
			// If the opponent's hand is empty, the player scores the cards
			// left in their hand
			else if (m__computerCardsList.isEmpty()) {

				// The computer went out: the user's card values go to m__myScore.
				for (int i = 0; i < m__userCardsList.size(); i++) {
					int temp = m__userCardsList.get(i).getValue();
					scoreUser += temp;
					m__myScore = m__myScore + temp;
				}

				// Un autre gagant
				if (m__sharedPreferences.getString("GAGNANT", "")
						.equals("computer")) {
					// Here the streak is updated in every mode, before the mode check.
					m__preferencesEditor.putInt("NB",
							m__sharedPreferences.getInt("NB", 0) + 1);
				} else {
					m__preferencesEditor.putInt("NB", 0);
					m__preferencesEditor.putString("GAGNANT", "computer");
				}

				// As above, mode 1 records the round; any other mode ends the game.
				if (m__gameMode == 1) {
					isEndCounting = false;
					MultiPlayerActivity.getInstance().m__mancheNumber++;

					MultiPlayerActivity.getInstance().m__scoreListManches
							.add(new Score(scoreUser, 0,
									MultiPlayerActivity.getInstance().m__mancheNumber));
					myScoreI.setText(m__myScore + "");
					scoreOppI.setText(m__opponentScore + "");
				} else {
					show = false;
					ToEndGame(false);
				}

				if (m__opponentScore >= 151) {
					text_score.setText("Vous avez gagné!!!");
				} else if (m__myScore >= 151) {
					text_score.setText("Vous avez perdu!!!");

				}
			}

			// Rounds are listed in order of round number; subtraction is enough since the numbers
			// are small positive counts.
			if (m__gameMode == 1) {
				// Sorts by round number.
				Collections.sort(MultiPlayerActivity.getInstance().m__scoreListManches,
						new Comparator<Score>() {

							@Override
							public int compare(Score obj1, Score obj2) {
								return obj1.getManche() - obj2.getManche();
							}
						});

				// The score table is shown only when a round was recorded for this hand.
				if (!isEndCounting) {
					LinearLayout linear = (LinearLayout) m__endGame
							.findViewById(R.id.linearEntete);
					linear.setVisibility(View.VISIBLE);
					TextView score_user = (TextView) m__endGame
							.findViewById(R.id.txtScoreEntete);
					score_user.setText("Score " + m__playerName);

					ListViewAdapter adapter = new ListViewAdapter(gameContext,
							MultiPlayerActivity.getInstance().m__scoreListManches);
					ListView listeView = (ListView) m__endGame
							.findViewById(R.id.listViewScores);

					listeView.setAdapter(adapter);
					listeView.setVisibility(View.VISIBLE);
				}

			}


			// In multiplayer the final table is broadcast before the dialog opens.
			if (m__isMultiplayerMode) {
				ToUpdateUserInterface();
			}

			m__endGame.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));

			if (show) {
				m__endGame.show();

			}



			// m__bwObject is unset while the log has never been opened. Closing an already closed
			// BufferedWriter has no effect.
			try {
				if (m__bwObject != null) {
					m__bwObject.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		}

	}

	// Pour terminer le jeu (la partie)
	public void ToEndGame(boolean gagnant) {
		// Shows the final result, with the victory image when gagnant is true, then at once clears
		// the round list and sets both stored scores to 0.
		Editor scoreEditor = m__sharedPreferences.edit();
		m__endGame = new Dialog(MultiPlayerActivity.getInstance());
		m__endGame.requestWindowFeature(Window.FEATURE_NO_TITLE);
		m__endGame.setContentView(R.layout.end_hand);
		ImageView resultat = (ImageView) m__endGame.findViewById(R.id.resultat);
		ImageView rejouer = (ImageView) m__endGame.findViewById(R.id.rejouer);

		ImageView quitter = (ImageView) m__endGame.findViewById(R.id.quitter);

		// As in ToEndHand, only the host gets a replay button.
		if (MultiPlayerActivity.getInstance().m__ifIamAGuest) {
			rejouer.setVisibility(View.GONE);
		}
		

		rejouer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

					// Closes the dialog, tells the other side in multiplayer, then starts a new
					// game with the same player count and mode.
					m__endGame.cancel();

					if (m__isMultiplayerMode) {
						MultiPlayerActivity.getInstance().ToBroadcastTable(
								7, MultiPlayerActivity.getInstance().m__ifIamAGuest);
					}
					MultiPlayerActivity.getInstance().ToStartNewGame(m__nbPlayers,
							m__isMultiplayerMode);
 

			}

		});

		quitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MultiPlayerActivity.getInstance().m__currentScreen == R.id.screen_main
						|| MultiPlayerActivity.getInstance().m__currentScreen == R.id.screen_sign_in) {
					MultiPlayerActivity.getInstance().finish();
				} else {
					MultiPlayerActivity.getInstance().finish();
					MultiPlayerActivity.getInstance().startActivity(
							new Intent(MultiPlayerActivity.getInstance(),
									MultiPlayerActivity.class));
				}

				MultiPlayerActivity.getInstance().m__isOnBack = true;
				if (m__isMultiplayerMode) {
					MultiPlayerActivity.getInstance().ToBroadcastTable(6, true);
				}

			}

		});

		if (gagnant) {
			resultat.setImageResource(R.drawable.victoire);
		}

		m__endGame.setCancelable(false);
		m__endGame.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		m__endGame.show();

		// The reset is applied as the dialog opens, so stored totals are 0 before either button is
		// tapped.
		MultiPlayerActivity.getInstance().m__scoreListManches.clear();
		MultiPlayerActivity.getInstance().m__mancheNumber = 0;
		scoreEditor.putInt("MY_SCORE", 0);
		scoreEditor.putInt("OPPONENT_SCORE", 0);
		scoreEditor.apply();

	}

	/**
	 * Appends one line to the game log; a write or close failure is thrown to the caller, and each
	 * caller prints it and goes on.
	 */
	public void ToWriteToFile(String string) throws IOException {
		
		try {
		// Appends to log_151.txt at the root of external storage, opening and closing the file on
		// every call so no handle is held between calls. A failure to open is only printed, and
		// nothing is written.
		m__fwHandle = new FileWriter(Environment.getExternalStorageDirectory()
				.getPath()+"/log_151.txt", true);
		
			
			 m__bwObject = new BufferedWriter(m__fwHandle);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		
		
		// Each entry starts with the local time as year:month:day:hour:minute:second and a space.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");

		String dateLog = dateFormat.format(new Date());
		
		m__bwObject.write(dateLog+" "+string);
		m__bwObject.close();
		
		
	}


	
	/**
	 * Counts the cards in the user's hand whose number equals m__validNumberMultiple; before the
	 * first turn is over it returns 0 without looking.
	 */
	public int ToCheckForValidMultipleCards() {

		int cardsNumbers = 0;
		// With m__isFirstTime still true, callers ToPlay and ToChangeGameColor see 0, so a
		// repeated number does not keep the turn.
		if (!m__isFirstTime) {

			for (int i = 0; i < m__userCardsList.size(); i++) {

				String tempNumber = m__userCardsList.get(i).getNumber();
				if (m__validNumberMultiple.equals(tempNumber)) {
					cardsNumbers++;
				}
			}
		}

		// 0 means no card of that number is left; ToPlay then passes the turn or opens the colour
		// dialog.
		return cardsNumbers;
	}
}
