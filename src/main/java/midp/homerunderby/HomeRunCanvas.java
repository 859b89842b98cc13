package midp.homerunderby;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class is responsible for the primary game logic and rendering.
 */
public class HomeRunCanvas extends Canvas implements Runnable, CommandListener {
  /** Root application. */
  private HomeRunDerbyMidlet midlet;

  private static final int MAX_WAIT_MS = 1000;
  
  public static final int STATE_READY    = 0;
  public static final int STATE_SWING    = 1;
  public static final int STATE_PITCH    = 2;
  public static final int STATE_RESULT   = 3;
  public static final int STATE_HELP     = 4;
  public static final int STATE_PLAY_END = 5;
  public static final int STATE_WIN      = 6;
  public static final int STATE_LOSE     = 7;
  
  /** Phase codes used by handleAction. */
  public static final int PHASE_NONE  = 0;
  public static final int PHASE_PITCH = 1;
  public static final int PHASE_HIT   = 2;
  public static final int PHASE_RUN   = 3;
  
  public static final int FLAG_SCOREBOARD = 0x01;
  public static final int FLAG_BATTER     = 0x02;
  public static final int FLAG_FIELDERS   = 0x04;
  public static final int FLAG_IMAGES     = 0x08;
  
  /** Swing type codes. */
  public static final int SWING_NONE     = 0;
  public static final int SWING_WEAK     = 1;
  public static final int SWING_MEDIUM   = 2;
  public static final int SWING_STRONG   = 3;
  
  public static final int ZONE_0 = 0;
  public static final int ZONE_1 = 1;
  public static final int ZONE_2 = 2;
  public static final int ZONE_3 = 3;
  public static final int ZONE_4 = 4;
  
  public static final int RESULT_NONE = 0;
  public static final int RESULT_HIT  = 1;
  public static final int RESULT_MISS = 2;
  
  public static final int MAX_OUTS = 10;
  
  public static final int OPTION_QUIT = 0;
  public static final int OPTION_HELP = 1;
  public static final int OPTION_OK   = 2;
  
  private Command[] commands = {
    new Command("QUIT",   Command.BACK,   1),
    new Command("HELP",   Command.OK,     1),
    new Command("OK",     Command.OK,     1),
    new Command("SEND",   Command.OK,     1),
    new Command("CANCEL", Command.CANCEL, 1),
  };
  
  private String[] quitLabels     = {"", "QUIT"};
  private String[] gameOverLabels = {"GAME OVER"};
  private String[] winLabels      = {"YOU WIN!"};
  private String[] loseLabels     = {"YOU LOSE!"};
  private String[] winDistanceLabels  = {"YOU WIN", "BY DISTANCE!"};
  private String[] loseDistanceLabels = {"YOU LOSE", "BY DISTANCE!"};
  
  private String[][] resultMessages = {
    {"OUT!",       null},
    {"FOUL BALL!", null},
    {"POP FLY!",   null},
    {"HOME RUN!",  null},
  };
  
  private boolean running;
  private boolean resumed;
  private Object lock = null;
  private boolean paused;
  private Thread thread = null;
  private int state;
  private int spare;
  private Tally firstTeam;
  private Tally secondTeam;
  
  private int inning;
  private int outs;

  private int maxOuts = MAX_OUTS;
  private boolean playerBatting;
  private boolean isBattingTurn;
  private boolean showPitchMatrix;
  private boolean showMessage;
  private Random random;
  
  private Animation ball;
  private Batter batter;
  private Fielders fielders;
  private Scoreboard scoreboard = null;
  private Image battersImage = null;
  private Image pitchersImage = null;
  private Image pitchMatrixImage = null;
  private Image backBuffer = null;
  private int bufferY;
  private MessageBox messageBox = null;
  private int selectedCell;
  private boolean needsRepaint = false;
  
  private int pendingNumberKey;
  private int pendingGameAction;
  private int lastFlags;
  private int lastScore;
  private int subState;
  private int hitDirection;
  
  /** Creates the canvas with a reference to the host application instance.
   * 
   * @param host
   */
  public HomeRunCanvas (HomeRunDerbyMidlet host) {
    midlet = host;
    lock = new Object();
    messageBox = new MessageBox(this);
    scoreboard = new Scoreboard();
    ball = new Animation(this);
    batter = new Batter(this);
    batter.setController(ball);
    fielders = new Fielders(this);
    lastFlags = 0;
  } // end init

  // -----------
  // -- game --
  // -----------
  
  /** Loads graphics assets.
   * 
   */

  public void loadResources(int flags) {
    // Keeps only the bits requested now that were not loaded by an earlier call, so each
    // resource's start runs once until releaseResources clears lastFlags. Example: lastFlags 0x03
    // and flags 0x0F give (0x0C & 0x0F) = 0x0C, so only fielders and images are started.
    flags = (lastFlags ^ flags) & flags;
    
    // Invoke the start function for each resource
    if ((flags & FLAG_SCOREBOARD) != 0) {
      scoreboard.load(midlet);
    }
    if ((flags & FLAG_BATTER) != 0) {
      batter.start(midlet);
    }
    if ((flags & FLAG_FIELDERS) != 0) {
      fielders.start(midlet);
    }
    if ((flags & FLAG_IMAGES) != 0) {
      try {
        if (battersImage == null) {
          battersImage = midlet.createImage("/battersview", true);
        }
        if (pitchersImage == null) {
          pitchersImage = midlet.createImage("/pitchersview", true);
        }
        if (pitchMatrixImage == null) {
          pitchMatrixImage = midlet.createImage("/pitch_matrix", false);
          // Centres the pitch matrix over the pitchers' view. This needs pitchersImage to be
          // loaded first, which the order of the checks above gives.
          pitchMatrixX = (pitchersImage.getWidth() - pitchMatrixImage.getWidth()) / 2;
          // The vertical position is offset by the scoreboard height because the field image is
          // drawn below the scoreboard at bufferY.
          pitchMatrixY = scoreboard.getHudHeight() + (pitchersImage.getHeight() - pitchMatrixImage.getHeight()) / 2;
        }
      }
      catch (Exception ex) {
        System.out.println(ex.getMessage());
        ex.printStackTrace();
      }
    } // if (flags & FLAG_IMAGES)
    // Records the newly started bits. If image loading throws, FLAG_IMAGES is still recorded, so
    // later calls will not retry until releaseResources.
    lastFlags |= flags;
  } // end loadResources
  
  /** Releases graphics assets.
   * 
   */
  public void releaseResources() {
    battersImage = null;
    pitchersImage = null;
    backBuffer = null;

    scoreboard.release();
    batter.onExit();
    fielders.onExit();
    lastFlags = 0;
  } // end releaseResources

  /** Starts a game and kicks off the game thread.
   * 
   */
  public void startGame (boolean isPlayerBatting, Tally playerTeam, Tally foeTeam) {
    Random r = new Random();
    System.gc();
    if (random == null) {
      random = new Random();
    }
    // Reseeds the shared generator from a fresh Random on each game, so sequences differ between
    // games.
    random.setSeed(r.nextInt());
    firstTeam = playerTeam;
    secondTeam = foeTeam;
    inning = 0;
    playerBatting = isPlayerBatting;
    needsRepaint = false;
    
    if (playerBatting) {
      battingTeam = firstTeam;
      fieldingTeam = secondTeam;
    }
    else {
      battingTeam = secondTeam;
      fieldingTeam = firstTeam;
    }
    // The field buffer is drawn just below the scoreboard.
    bufferY = scoreboard.getHudHeight();
    thread = new Thread(this);
    thread.start();
  } // end startGame

  /** Pauses the game.
   * 
   */
  public void pauseGame() {
    paused = true;
  }

  /** Resumes the game.
   * 
   */
  public void resumeGame() {
    paused = false;
  }

  /** Stops the game thread.
   * 
   */
  public void stopGame() {
    running = false;
    resumed = false;
    // Clearing the fields does not interrupt a thread blocked in lock.wait. wakeLoop is needed for
    // it to see running false.
    thread = null;
    firstTeam = null;
    secondTeam = null;
    battingTeam = null;
    fieldingTeam = null;
    currentTeam = null;
    backBuffer = null;
    System.gc();
  }

  /** Wakes up the game loop.
   * 
   */
  public void wakeLoop() {
    synchronized (lock) {
      if (running) {
        // resumed is set before notifying, so the loop does not wait again straight after waking.
        resumed = true;
      }
      try {
        lock.notifyAll();
      }
      catch (Exception ex) {
      }
    }
  } // end wakeLoop

  /** Suspends the game loop.
   */
  public void suspendLoop() {
    if (running) {
      resumed = false;
    }
  } // end suspendLoop

  /** Triggers a requested repaint.
   * 
   */
  protected void refresh() {
    this.repaint();
    this.serviceRepaints();
  }

  /** Draws the screen when needed.
   * 
   */
  protected void paint (Graphics g) {
    if (!running) {
      return;
    }
    // draw scoreboard first
    scoreboard.paint(g);
    
    // The background is drawn only on frames flagged for it. Other frames draw sprites over
    // whatever is already on screen.
    if (needsRepaint) {
      // if needed, draw the main background buffers for the playing field
      if (backBuffer != null) {
        g.drawImage(backBuffer, 0, bufferY, Graphics.TOP | Graphics.LEFT);
      }
      needsRepaint = false;
    }
    
    // draw the animation elements
    batter.render(g);
    fielders.render(g);
    ball.paint(g);
    
    // draw the pitch matrix when requested
    if (showPitchMatrix) {
      g.drawImage(pitchMatrixImage, pitchMatrixX, pitchMatrixY, Graphics.TOP | Graphics.LEFT);
    }
    
    // render the popup
    if (showMessage) {
      messageBox.paint(g);
    }
  }

  /** Called when starting a new game.
   * 
   */
  public void setupInning() {
    inning = 0;
    isWin = false;
    firstTeam.clear();
    secondTeam.clear();
    scoreboard.setHomeRuns(firstTeam.getCount());
    scoreboard.setAwayRuns(secondTeam.getCount());
    scoreboard.setInning(0);
    scoreboard.setScore(0);
    // The last game may have ended in the fielders' catch sequence, in which they report no
    // pitch, so a new game starts them in the wait sequence.
    fielders.startIdle();
    
    assignTurn(inning);
    setState(STATE_READY);
  }

  /** Checks and updates for game state(s).
   * 
   */
  public void finishGame() {
    // inning toggles between 0 and 1, so the game ends after the second half. In that second half,
    // a tie on count is broken by the total distance.
    if (inning == 1) {
      // at game end so check who won
      boolean playerWon = false;
      if (firstTeam.getCount() != secondTeam.getCount()) {
        if (firstTeam.getCount() > secondTeam.getCount()) {
          playerWon = true;
        }
      }
      else if (firstTeam.getTotal() > secondTeam.getTotal()) {
        playerWon = true;
      }
      // playerWon is computed from firstTeam versus secondTeam. isWin is true only when that
      // matches playerBatting.
      if (playerBatting ==  playerWon) {
        isWin = true;
      }
      else {
        isWin = false;
      }
      setState(STATE_WIN);
    }
    else {
      nextHalfInning();
    }
  } // end finishGame

  /** Switches turns.
   * 
   */
  public void nextHalfInning() {
    showMessage = false;
    inning += 1;
    // Keeps inning at 0 or 1, which is what assignTurn expects.
    inning %= 2;
    setState(STATE_READY);
    assignTurn(inning);
  } // end nextHalfInning

  /** Returns the first team's final count, or -1 while a game is running.
   * 
   * @return 
   */
  public int getLastScore() {
    return lastScore;
  }

  /** Sets the new state of the game, allowing the render loop to reflect this.
   * 
   */
  public void setState (int newState) {
    // Closing a message needs the background to be redrawn to clear the popup area. The redraw is
    // asked for once the new state is set, so that a paint in between does not clear the field
    // before a new message is shown and then leave it out.
    boolean closing = showMessage;
    showMessage = false;
    state = newState;
    switch (newState) {
      case STATE_READY:
        ball.setPosition(fielders.getOffsetX(), fielders.getOffsetY());
        subState = 0;
        fielders.reset();
        batter.startWait();
        break;
      case STATE_SWING:
        subState = 0;
        break;
      case STATE_RESULT:
        // Starts the ball moving in the direction decoded from the batter's result.
        ball.advance(hitDirection);
        break;
      case STATE_HELP:
        showMessage = true;
        break;
      case STATE_PLAY_END:
        fielders.startRunIn();
        batter.finishAction();
        break;
      case STATE_WIN:
      {
        this.removeCommand(commands[OPTION_QUIT]);
        this.removeCommand(commands[OPTION_HELP]);
        this.addCommand(commands[OPTION_OK]);
        lastScore = firstTeam.getCount();
        if (isWin) {
          // Equal counts mean the result was decided by total distance, so the two-line distance
          // message is used.
          if (firstTeam.getCount() != secondTeam.getCount()) {
            messageBox.setLines(winLabels, 1, true);
          }
          else {
            messageBox.setLines(winDistanceLabels, 2, true);
          }
        }
        else {
          if (firstTeam.getCount() != secondTeam.getCount()) {
            messageBox.setLines(loseLabels, 1, false);
          }
          else {
            messageBox.setLines(loseDistanceLabels, 2, false);
          }
        }
        showMessage = true;
        break;
      }
      case STATE_LOSE:
      {
        this.removeCommand(commands[OPTION_QUIT]);
        this.removeCommand(commands[OPTION_HELP]);
        this.addCommand(commands[OPTION_OK]);
        messageBox.setLines(gameOverLabels, 1, false);
        showMessage = true;
        break;
      }
    }
    if (closing) {
      needsRepaint = true;
    }
  } // end setState

  /** Switches the view to the Batters-View
   * 
   */
  public void showBattersView() {
    backBuffer = battersImage;
    fielders.setState(0);
    batter.setState(0);
    showPitchMatrix = false;
    this.removeCommand(commands[OPTION_HELP]);
    ball.setPosition(fielders.getOffsetX(), fielders.getOffsetY());     
    batter.refreshFrame();
    fielders.refresh();
    needsRepaint = true;
    refresh();
  }

  /** Switches the view to the Pitchers-View
   * 
   */
  public void showPitchersView() {
    backBuffer = pitchersImage;
    fielders.setState(1);
    batter.setState(1);
    this.addCommand(commands[OPTION_HELP]);
    ball.setPosition(fielders.getOffsetX(), fielders.getOffsetY());
    batter.refreshFrame();
    fielders.refresh();
    needsRepaint = true;
    refresh();
  }

  /** Switches the turns.
   * 
   */
  public void assignTurn(int inning) {
    outs = 0;
    
    scoreboard.setInning(outs);
    scoreboard.setScore(0);

    // inning 0 is the player's own half when playerBatting is set. inning 1 swaps the roles.
    if (inning == 0) {
      if (playerBatting)
        isBattingTurn = true;
      else
        isBattingTurn = false;
    }
    else {
      if (playerBatting) 
        isBattingTurn = false;
      else 
        isBattingTurn = true;
    }
    
    // The batter always gets the team that is currently batting and the fielders get the other
    // team. On a pitching turn the view switches to the pitchers' side.
    if (isBattingTurn) {
      if (playerBatting) {
        batter.setStance(playerBatting, firstTeam.getValue());
        fielders.setStance(!playerBatting, secondTeam.getValue());
      }
      else {
        batter.setStance(!playerBatting, secondTeam.getValue());
        fielders.setStance(playerBatting, firstTeam.getValue());
      }
      this.showBattersView();
    }
    else {
      if (playerBatting) {
        batter.setStance(!playerBatting, secondTeam.getValue());
        fielders.setStance(playerBatting, firstTeam.getValue());
      }
      else {
        batter.setStance(playerBatting, firstTeam.getValue());
        fielders.setStance(!playerBatting, secondTeam.getValue());
      }
      this.showPitchersView();
    }
    
    // currentTeam is the Tally credited by showHomeRun for this half-inning.
    if (isBattingTurn) {
      currentTeam = battingTeam;
      if (playerBatting)
        scoreboard.setHomeBatting(true);
      else
        scoreboard.setHomeBatting(false);
    }
    else {
      currentTeam = fieldingTeam;
      if (playerBatting)
        scoreboard.setHomeBatting(false);
      else
        scoreboard.setHomeBatting(true);
    }
  } // end assignTurn

  public void run() {
    try {
      lastScore = -1;
      running = true;
      resumed = true;
      paused = false;
      this.setCommandListener(this);
      this.addCommand(commands[OPTION_QUIT]);
      setupInning();
      refresh();
      scoreboard.refresh();
      
      // main loop
      while (running) {

        // if there's not controller actively working, just enter a wait state
        synchronized (lock) {
          // Blocks until wakeLoop calls notifyAll. resumed is checked under the lock that wakeLoop
          // sets it under, so a wakeup cannot land between the check and the wait.
          if (!resumed) {
            try {
              lock.wait();
            }
            catch (Exception ex) {
            }
          }
        }
        boolean needsScorefield = false;
        
        // This inner loop runs at most one frame per pass, each pass after a 10 ms pause. While
        // paused it keeps pausing and only marks the scoreboard for a redraw once play resumes.
        while (true) {
          try {
            Thread.sleep(10);
          }
          catch (Exception ex) {
          }
          if (!paused) {
            if (needsScorefield) {
              scoreboard.refresh();
              needsRepaint = true;
            }
            int elements = 0;
            // if no UI active
            if (state < STATE_HELP) {
              // and they hit a number
              if (pendingNumberKey > 0) {
                // pendingNumberKey and pendingGameAction store the value plus one, so 0 means
                // nothing is queued.
                dispatchFielding(pendingNumberKey - 1);
                pendingNumberKey = 0;
              }
              // and they hit a key
              if (pendingGameAction != 0) {
                swingBat(pendingGameAction - 1);
                pendingGameAction = 0;
              }
            }
            switch (state) {
              case STATE_READY:
              {
                elements |= FLAG_SCOREBOARD|FLAG_BATTER;
                break;
              }
              case STATE_HELP:
              {
                elements |= FLAG_IMAGES;
                break;
              }
              case STATE_PLAY_END:
              {
                break;
              }
              case STATE_SWING:
              {
                elements |= FLAG_SCOREBOARD|FLAG_BATTER|FLAG_FIELDERS;
                break;
              }
              case STATE_PITCH:
              {
                elements |= FLAG_SCOREBOARD|FLAG_BATTER|FLAG_FIELDERS;
                break;
              }
              case STATE_RESULT:
              {
                elements |= FLAG_FIELDERS;
                break;
              }
              case STATE_WIN:
              case STATE_LOSE:
              {
                elements |= FLAG_IMAGES;
                break;
              }
            }
            
            if ((elements & FLAG_FIELDERS) != 0) {
              ball.tick();
            }

            if ((elements & FLAG_BATTER) != 0) {
              fielders.refresh();
            }
            if ((elements & FLAG_SCOREBOARD) != 0) {
              batter.reset();
            }
            if ((elements & FLAG_IMAGES) != 0) {
              needsScorefield = messageBox.update();
            }
            
            switch (state) {
              case STATE_SWING:
              {
                break;
              }
              case STATE_PITCH:
              {
                if (ball.isFinished()) {
                  finishPlay();
                  break;
                }
                // while no outcome has been decided yet
                if (subState <= 1) {
                  // ask the batter for an outcome
                  int result = batter.decideOutcome(isBattingTurn ? 10 : 7);
                  if (result != 0) {
                    // Any nonzero result lifts subState above 1, which stops this branch from
                    // asking for another outcome on the same pitch.
                    subState = result & 0xffff;
                    // The upper 16 bits of the batter's result carry the hit direction and the
                    // lower 16 bits carry the outcome code. Example: 0x00020003 gives subState 3
                    // and hitDirection 2.
                    hitDirection = (result & ~0xffff) >> 16;
                    finishPlay();
                  }
                }
                break;
              }
              // checking distance etc
              case STATE_RESULT:
              {
                if (ball.isFinished()) {
                  // Outcome code 4 is a home run. Every other outcome counted in STATE_RESULT
                  // becomes an out in the cell chosen by finishPlay.
                  if (subState == 4) {
                    showHomeRun();
                  }
                  else {
                    recordOut(selectedCell);
                  }
                }
                break;
              }
              case STATE_PLAY_END:
              {
                if (batter.isActionDone() && fielders.isWaitSequence()) {
                  setState(STATE_READY);
                  if (!isBattingTurn) {
                    showPitchersView();
                  }
                }
                break;
              }
            } // end state
            
            // update results
            fielders.update();
            batter.update();
            // When nothing is animating or dirty, the frame is skipped without repainting.
            if (!(needsScorefield || 
                  scoreboard.isDirty() || 
                  fielders.isFinished() || 
                  batter.isFinished() || 
                  ball.isDirty() || 
                  needsRepaint)) {
              break;
            }
            if (ball.isDirty()) {
              needsRepaint = true;
            }
            refresh();
            break;
            
          } // end if(!paused)
          else {
            needsScorefield = true;
          }
        } // end while(true)
        
      } // end while (running)
    } // end try
    catch (Exception ex) {
      System.out.println(ex.getMessage());
      ex.printStackTrace();
    }
    // All soft commands are removed so none remain attached after the game thread ends.
    this.removeCommand(commands[OPTION_QUIT]);
    this.removeCommand(commands[OPTION_HELP]);
    this.removeCommand(commands[OPTION_OK]);
    // Once the loop has ended, for any reason, the midlet is handed its QUIT command so it can
    // leave the game screen.
    midlet.commandAction(HomeRunDerbyMidlet.COMMANDS[HomeRunDerbyMidlet.COMMAND_QUIT], this);
  } // end run

  /** Sets the pitch sequence and starts the pitch.
   * 
   */
  public void selectPitch(int value) {
    selectedValue = value;
    ball.setSequence(value);
    setState(STATE_PITCH);
  } // end selectPitch

  // ------------
  // -- system --
  // ------------
  
  public void showResult (int cell) {
    this.removeCommand(commands[OPTION_QUIT]);
    this.addCommand(commands[OPTION_OK]);
    selectedCell = cell;
    messageBox.setLines(resultMessages[selectedCell], 2, true);
    showMessage = true;
    setState(STATE_HELP);
  } // end showResult

  // ----------
  // -- core --
  // ----------
  
  /** Handles a key pressed event.
   * 
   */
  public void keyPressed (int keyCode) {
    int mask = 0;
    int key;
    
    // map negative key codes to game actions
    if (keyCode < 0) {
      // Negative codes are treated as device-specific keys and mapped through getGameAction.
      // Non-negative codes are used as character codes.
      key = getGameAction(keyCode);
    }
    else {
      key = keyCode;
    }
    


    // Bit 2 enables digit fielding keys, only in READY on a pitching turn. Bit 1 enables swing
    // columns on batting turns.
    switch (state) {
      case STATE_READY:
      {
        if (!isBattingTurn)
          mask |= 2;
        else {
          mask |= 1;
        }
        break;
      }
      case STATE_PITCH:
      {
        if (isBattingTurn) {
          mask |= 1;
        }
        break;
      }
        
      case STATE_SWING:
      {
        if (isBattingTurn) {
          mask |= 1;
        }
        break;
      }
    }
    // n is 0 for '1' through 8 for '9'. The upper bound of 9 is never reached, because it would
    // be the character after '9'.
    int n = key - KEY_NUM1;
    // digit keys, counted from '1'
    if ((mask & 2) != 0 && (n >= 0 && n <= 9)) {
      queueNumberKey(n);
    }
    if ((mask & 1) != 0) {
      switch (key) {
        // The 12-key pad is read as a grid: '1','4','7' form the left column, '2','5','8' the
        // middle and '3','6','9' the right.
        case KEY_NUM1: // left column
        case KEY_NUM4:
        case KEY_NUM7:
        {
          queueGameAction(0);
          break;
        }
        case KEY_NUM2: // middle column
        case KEY_NUM5:
        case KEY_NUM8:
        {
          queueGameAction(1);
          break;
        }
        case KEY_NUM3: // right column
        case KEY_NUM6:
        case KEY_NUM9:
        {
          queueGameAction(2);
          break;
        }
      }
    }
  } // end keyPressed

  public void commandAction(Command c, Displayable d) {
    // Help is ignored while a fielding key is still pending.
    if (c == commands[OPTION_HELP] && pendingNumberKey == 0) {
      showPitchMatrix = true;
      this.removeCommand(commands[OPTION_HELP]);
    }
    else if (c == commands[OPTION_OK]) {
      switch (state) {
        case STATE_HELP:
        {
          this.removeCommand(commands[OPTION_OK]);
          this.addCommand(commands[OPTION_QUIT]);
          if (!isBattingTurn) {
            this.addCommand(commands[OPTION_HELP]);
          }
          // Once maxOuts outs are recorded, closing the message ends the half-inning. Otherwise
          // play continues through STATE_PLAY_END.
          if (outs >= maxOuts) {
            finishGame();
          }
          else {
            setState(STATE_PLAY_END);
          }
          break;
        }
        case STATE_WIN:
        {
          // OK on the win/lose message moves on to the game-over screen. A second OK there stops
          // the loop.
          setState(STATE_LOSE);
          break;
        }
        case STATE_LOSE:
        {
          running = false;
          break;
        }
      }
    }
    else if (c == commands[OPTION_QUIT]) {
      running = false;
    }
  }

  public void scheduleAction(int phaseCode, int param1, int delay) {
    midlet.scheduleCall(phaseCode, param1, delay);
  } // end scheduleAction

  /** Enqueues a number key (12-key pad digit, values 0 – 9).
   * 
   * @param number the digit value
   */
  public void queueNumberKey(int number) {
    // Stored plus one so that digit 0 can be told apart from an empty queue.
    pendingNumberKey = number + 1;
  }

  /** Enqueues a game action.
   * 
   * @param dpadCode the column of the pressed key
   */
  public void queueGameAction(int dpadCode) {
    pendingGameAction = dpadCode + 1;
  }

  /** Processes a swing key press for the current game state.
   * 
   * @param dpadCode the column of the pressed key (0 to 2)
   */
  public void swingBat(int dpadCode) {
    // Only the first press per play is accepted, and only while the batter is not already
    // swinging.
    if (subState == 0 && !batter.isSwinging()) {
      batter.startSwing(dpadCode);
      // In the SWING and PITCH states the press only marks the swing as chosen (subState 1), and
      // outcome decision then takes over. In other states the recovery after it is queued.
      if (state == STATE_SWING || state == STATE_PITCH) {
        subState = 1;
        return;
      }
      batter.queueRecover();
    }
  }

  /** Relays a queued number key to fieldBall.
   * 
   * @param pitch the pitch matrix cell
   */
  public void dispatchFielding(int pitch) {
    fieldBall(pitch);
  }

  /** Fields the ball.
   * 
   * @param pitch the pitch matrix cell
   */
  public void fieldBall(int pitch) {
    if (!isBattingTurn) {
      showBattersView();
    }
    // Moves play into the swing state, where the loop ticks the ball and the fielders.
    setState(STATE_SWING);
    fielders.startReturn(pitch);
  }

  /** Handles game phase callbacks.
   * 
   * @param phaseCode PHASE_PITCH, PHASE_HIT, or PHASE_RUN
   * @param param1 optional parameter
   */
  public void handleAction(int phaseCode, int param1) {
    if (!running) {
      return;
    }
    switch (phaseCode) {
      case PHASE_PITCH:
        fielders.startThrow();
        break;
      case PHASE_HIT:
        // Reuses the digit queue, so a hit callback is fielded as if digit param1 had been
        // pressed.
        queueNumberKey(param1);
        break;
      case PHASE_RUN:
        batter.startIdle();
        break;
    }
  }

  /** Called when a pitch/hit sequence completes, evaluating the outcome.
   * 
   */
  public void finishPlay() {
    if (subState == 0) {
      setState(STATE_PLAY_END);
    }
    else if (subState == 1) {
      // swung completely missed
      recordOut(0);
    }
    else {
      // Maps the outcome code to an index of resultMessages: 2 is a foul, 3 a pop fly and 4 a home
      // run. Code 1, a clean miss, is handled above with cell 0.
      switch (subState) {
        case 2:
        {
          selectedCell = 1;
          break;
        }
        case 3:
        {
          selectedCell = 2;
          break;
        }
        case 4:
        {
          selectedCell = 3;
          // Keeps a value in 0..49. showHomeRun adds 400, so home run distances fall between 400
          // and 449 feet.
          randomDistance = randomBelow(50);
          break;
        }
      }
      setState(STATE_RESULT);
      System.gc();
    }
  }

  /** Displays the home run distance and updates the scoreboard.
   * 
   */
  public void showHomeRun() {
    // show results of hit
    int distance = randomDistance + 400;
    String label = new StringBuffer().append(distance).append(" ft!").toString();
    // Fills the second line of the home run message in place, so the next showResult for cell 3
    // shows this distance.
    resultMessages[3][1] = label;
    
    currentTeam.increment();
    currentTeam.add(distance);
    // isHome decides which scoreboard slot gets this team's count.
    if (currentTeam.isHome()) {
      scoreboard.setHomeRuns(currentTeam.getCount());
    }
    else {
      scoreboard.setAwayRuns(currentTeam.getCount());
    }
    if (currentTeam.getCount() > 0)
      scoreboard.setScore(currentTeam.getTotal() / currentTeam.getCount());
    else {
      scoreboard.setScore(0);
    }
    this.showResult(selectedCell);
  }

  /** Records an out and advances the out count.
   * 
   */
  public void recordOut(int cell) {
    // show results of out
    outs++;
    scoreboard.setInning(outs);
    showResult(cell);
  }

  /** Returns a random int in the range [0, max).
   * 
   * @param max :int
   * @return int
   */
  public int randomBelow(int max) {
    // The result is not guaranteed to be non-negative: Math.abs of Integer.MIN_VALUE stays
    // negative. max must be positive or the modulo throws.
    return Math.abs(random.nextInt()) % max;
  } // end randomBelow
  
  public int getScoreboardHeight() {
    return scoreboard.getHudHeight();
  } // end getScoreboardHeight


  public int getBufferWidth() {
    return backBuffer.getWidth();
  } // end getBufferWidth

  public int getBufferHeight() {
    return backBuffer.getHeight();
  }

  private void showScreen() {
    Display.getDisplay(midlet).setCurrent(this);
    needsRepaint = true;
    scoreboard.refresh();
    this.repaint();
    this.serviceRepaints();
  } // end showScreen

  private boolean isWin;
  private int selectedValue;
  private Tally currentTeam;
  private int spareA;
  private int spareB;
  private Tally battingTeam;
  private Tally fieldingTeam;
  private int randomDistance;
  private int pitchMatrixX;
  private int pitchMatrixY;
}
