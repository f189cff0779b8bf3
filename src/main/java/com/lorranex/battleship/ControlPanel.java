package com.lorranex.battleship;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

public class ControlPanel {

    public enum Orientation {V, H}

    public enum CPAction {NON, SWITCH, ROTATE}

    Weapon weapons[];
    GameView parent;
    /**
     * Draw space between widgets
     */
    int padding = 3;
    Orientation orientation = Orientation.H;
    protected Drawable rotateButton, switchButton, doneButton, fireButton, playAgainButton, steelPanel;
    //background rect
    protected Rect backRect = new Rect();
    Paint backPaint = new Paint();
    protected Rect rotateRect = new Rect();
    protected Rect switchRect = new Rect();
    protected Rect doneRect = new Rect();
    protected Rect fireRect = new Rect();
    protected Rect boardRect = new Rect();
    protected Rect playAgainRect = new Rect();
    protected Rect steelPanelRect = new Rect();
    int topW = 0, topH = 0, W = 0, H = 0;


    public ControlPanel(GameView gameView) {
        parent = gameView;
        rotateButton = parent.getResources().getDrawable(R.drawable.weel_iron);
        switchButton = parent.getResources().getDrawable(R.drawable.switch_iron2);
        doneButton = parent.getResources().getDrawable(R.drawable.ok_iron2);
        fireButton = parent.getResources().getDrawable(R.drawable.firebutton);
        playAgainButton = parent.getResources().getDrawable(R.drawable.new_game_iron);
        steelPanel = parent.getResources().getDrawable(R.drawable.plate_iron);
        backPaint.setColor(Color.BLACK);
        weapons = parent.board.weapons;
    }


    /**
     * This method must be called before the control panel get to use, its all about setting rects
     *
     * @param or orientation for the controller
     * @param tW top corner width offset
     * @param tH top corner height offset
     * @param w  this view width
     * @param h  this view height
     */
    public void setOrientation(Orientation or, int tW, int tH, int w, int h) {
        orientation = or;
        topW = tW;
        topH = tH;
        W = w;
        H = h;
        backRect.set(topW, topH, topW + w, topH + h);
        switch (orientation) {
            case V:
                //set the control panel orientation to standard vertical
                //if H < 3*W, then W = H/4
                if (H < 3 * W)
                    W = H / 4;

                //disk
                int dW = w - W;//the total remaining width beside the buttons column
                if (dW > H)
                    dW = H; //square the board in case there is space left
                boardRect.set(topW + W + padding, topH + padding, topW + W + dW, topH + dW);
                //rotate button
                rotateRect.set(topW + padding, topH + padding, topW + W - padding, topH + W - padding);
                //done button
                doneRect.set(topW + padding, topH + W + padding, topW + W - padding, topH + W + W - padding);
                //switch button
                switchRect.set(topW + padding, topH + W + W + padding, topW + W - padding, topH + W + W + W - padding);
                //fire button
                fireRect.set(topW + padding, topH + padding, topW + W - padding, topH + W - padding);
                //play again button
                playAgainRect.set(topW + padding, topH + padding, topW + W - padding, topH + W - padding);
                //weapons: 4 equal stacked rects of width W and height step
                int step = (H - W - topH) / 4;
                Rect r;
                r = new Rect(topW + padding, topH + W, topW - padding + W, topH + W + step);
                weapons[0].setRect(r);
                r = new Rect(topW + padding, topH + W + step, topW - padding + W, topH + W + step + step);
                weapons[1].setRect(r);
                r = new Rect(topW + padding, topH + W + step + step, topW - padding + W, topH + W + step + step + step);
                weapons[2].setRect(r);
                r = new Rect(topW + padding, topH + W + step + step + step, topW - padding + W, topH + W + step + step + step + step);
                weapons[3].setRect(r);
                //steel panel -- same size as weapon panel
                steelPanelRect.set(topW + padding, topH + padding + W, topW - padding + W, topH + H - padding);
                //play again button for android with steelPanel height
                int bottom = topH + H - padding; //the ylimit for the new game button
                if (bottom - topH - padding - W > 100) //no larger then 100
                    bottom = topH + padding + W + 100; //update the button rect for new game button
                //update the playAgainRect
                playAgainRect.set(topW + padding, topH + padding + W, topW - padding + W, bottom);

                break;
            //======================================================
            case H:
                //disk
                //the board square should have the same height as the control panel width
                if (H > 90)
                    H = 90;//maximum height is 90
                //rotate button
                rotateRect.set(topW + padding, topH + padding, topW + H - padding, topH + H - padding);
                //done button
                doneRect.set(topW + H + padding, topH + padding, topW + H + H - padding, topH + H - padding);
                //switch button
                switchRect.set(topW + H + H + padding, topH + padding, topW + H + H + H - padding, topH + H - padding);
                //player disk
                boardRect.set(W - H + padding, topH + padding, W - padding, topH + H - padding);
                //fire button
                fireRect.set(topW + padding, topH + padding, topW + H - padding, topH + H - padding);
                //weapons
                step = (W - H - topW - H) / 4;
                r = new Rect(topW + H, topH + padding, topW + H + step, topH + H);
                weapons[0].setRect(r);
                r = new Rect(topW + H + step, topH + padding, topW + H + step + step, topH + H);
                weapons[1].setRect(r);
                r = new Rect(topW + H + step + step, topH + padding, topW + H + step + step + step, topH + H);
                weapons[2].setRect(r);
                r = new Rect(topW + H + step + step + step, topH + padding, topW + H + step + step + step + step, topH + H);
                weapons[3].setRect(r);
                //steelPanel
                steelPanelRect.set(topW + H, topH + padding, W - H, topH + H - padding);

                //newGame button
                playAgainRect.set(topW + padding, topH + padding, W - H - padding, topH + H - padding);

                break;
        }
        rotateButton.setBounds(rotateRect);
        switchButton.setBounds(switchRect);
        doneButton.setBounds(doneRect);
        fireButton.setBounds(fireRect);
        playAgainButton.setBounds(playAgainRect);
        steelPanel.setBounds(steelPanelRect);
        setBoardOrientation();
    }

    public void draw(Canvas canvas) {
        canvas.drawRect(backRect, backPaint);
        switch (parent.gameState) {
            case SHIP_DEPLOYMENT:
                //draw weel
                rotateButton.draw(canvas);
                //draw switch
                switchButton.draw(canvas);
                //draw ok
                doneButton.draw(canvas);
                break;
            case COMPUTER_ATTACK:
            case PLAYER_ATTACK:
                fireButton.draw(canvas);

                parent.getControlDisplayBoard().draw(canvas);
                if(Settings.getWeapons(parent.getContext())) {
                    weapons[0].draw(canvas);
                    weapons[1].draw(canvas);
                    weapons[2].draw(canvas);
                    weapons[3].draw(canvas);
                }else
                    steelPanel.draw(canvas);

                break;

            case ANDROID_WIN:
            case PLAYER_WIN:
                playAgainButton.draw(canvas);
                parent.getControlDisplayBoard().draw(canvas);
        }
    }

    public boolean onTouch(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            switch (parent.gameState) {
                case SHIP_DEPLOYMENT:
                    //check if rotate was pressed
                    if (rotateRect.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                        //play sound
                        BattleShip.soundEffect.playSound(SoundEffect.CLICK_SOUND);
                        parent.rotateShip();
                        return true;
                    }
                    //check if switch was pressed
                    else if (switchRect.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                        //play sound
                        BattleShip.soundEffect.playSound(SoundEffect.CLICK_SOUND);
                        parent.switchShip();
                    }
                    //check if done was pressed
                    else if (doneRect.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                        //play sound
                        BattleShip.soundEffect.playSound(SoundEffect.CLICK_SOUND);
                        parent.completeDeployment();
                        setBoardOrientation();
                    }

                    return true;
                case COMPUTER_ATTACK:
                    break;
                case PLAYER_ATTACK:
                    //check if the fire button was pressed
                    if (fireRect.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                        if (parent.shoot()) {
                            //update weapons selection after shot
                            parent.playerWeapon.selected = false;
                            //return to simple weapon
                            parent.playerWeapon = weapons[0];
                            parent.playerWeapon.selected = true;
                        }
                    }
                    break;
                case ANDROID_WIN:
                case PLAYER_WIN:
                    //user can press to play again or switch boards
                    //check if the board was pressed
                    if (boardRect.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                        //play sound
                        BattleShip.soundEffect.playSound(SoundEffect.CLICK_SOUND);
                        parent.switchBoards();
                        //need to redraw the display board with the other field
                        setBoardOrientation();
                        return true;
                    }
                    //check if the new game was pressed
                    if (playAgainRect.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                        //play sound
                        BattleShip.soundEffect.playSound(SoundEffect.CLICK_SOUND);
                        parent.newGame();
                    }
                    return true;

                default:
                    return true;
            }
            //check if the view was touched
            if (boardRect.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                //we need to switch views
                //play sound
                BattleShip.soundEffect.playSound(SoundEffect.CLICK_SOUND);
                parent.switchBoards();
                return false;
            }
            //check if weapon was selected
            if(Settings.getWeapons(parent.getContext())) {
                for (Weapon w : weapons) {
                    if (w.checkSelection((int) motionEvent.getX(), (int) motionEvent.getY())) {
                        //play sound
                        BattleShip.soundEffect.playSound(SoundEffect.CLICK_SOUND);
                        parent.playerWeapon = w;
                    }
                }
                //mark the last selected weapon
                parent.playerWeapon.selected = true;
            }
        }

        return true;
    }

    /**
     * Fit the board rect to a width that is a multiple of 10 cells, centered horizontally,
     * and pass the resulting size to the display board
     */
    void setBoardOrientation() {
        int t = (boardRect.right - boardRect.left) / 10;
        t *= 10;
        int pad = (boardRect.right - boardRect.left - t) / 2;
        //update boardRect
        boardRect.set(boardRect.left + pad, boardRect.top, boardRect.right - pad, boardRect.bottom);
        parent.getControlDisplayBoard().setOrientation(boardRect.left,
                boardRect.top, t, t);
    }

    public void saveState(SharedPreferences.Editor editor) {
    }

    public void resumeState(SharedPreferences sharedPreferences) {
    }

    public void reset() {
        weapons = parent.board.weapons;
        for (Weapon w : weapons) {
            w.fillCapacity = 1;
        }
    }
}
