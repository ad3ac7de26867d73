/*
 * Watches key-down events for two fixed remote-control patterns and returns true on the event that
 * completes one of them. The short pattern is up, down, left, right three times, then volume up
 * and volume down (14 keys). The long pattern is up, down, left, right five times (20 keys). Each
 * pattern keeps its own ring buffer, whose extra last slot counts the accepted keys. Each legal
 * key is written at count modulo length, and the whole ring is then compared from the oldest slot
 * to the newest. A key outside a pattern's set resets that pattern's buffer. Every KeyEvent is
 * meant to be fed through onKeyEvent.
 */
package app.util2;

import android.view.KeyEvent;

/**
 * 按键检测者（带匹配机制，按键+方向键方式）
 */
public class KeySequenceDetector {
    public String TAG = KeySequenceDetector.class.getSimpleName();
    /**
    * 短序列长度
    * */
    public int shortSequenceLength = 14;
    /**
     * Slots 0 to 13 form a ring of the last legal keys, and slot 14 counts legal keys since the
     * last reset. The match compares exactly 14 slots, so shortSequenceLength must stay 14.
     */
    public int[] shortKeyHistory = new int[shortSequenceLength + 1];

    /**
     * 长序列长度
     * */
    public int longSequenceLength = 20;
    /**
     * Same layout as the short history, with 20 ring slots and the counter in slot 20.
     */
    public int[] longKeyHistory = new int[longSequenceLength + 1];

    /**
     * The patterns compare against these fields, so changing one changes which key matches the
     * steps that use it.
     */
    public int keyDown = KeyEvent.KEYCODE_DPAD_DOWN;
    public int keyUp = KeyEvent.KEYCODE_DPAD_UP;
    public int keyLeft = KeyEvent.KEYCODE_DPAD_LEFT;
    public int keyRight = KeyEvent.KEYCODE_DPAD_RIGHT;
    public int keyVolumeUp = KeyEvent.KEYCODE_VOLUME_UP;
    public int keyVolumeDown = KeyEvent.KEYCODE_VOLUME_DOWN;

    /**
     * 匹配短的按键序列（上下左右上下左右上下左右，音量加，音量减）
     */
    private boolean matchShortSequence(KeyEvent ev) {
        boolean isKeyLegal = false;
        // 如果按键字符在合法字符列表中，则 isKeyLegal 为true
        if (ev.getKeyCode() == keyDown || ev.getKeyCode() == keyUp || ev.getKeyCode() == keyLeft ||
                ev.getKeyCode() == keyRight || ev.getKeyCode() == keyVolumeUp || ev.getKeyCode() == keyVolumeDown) {
            isKeyLegal = true;
        }

        // A key outside the pattern resets progress only when at least one legal key has been
        // recorded.
        if (!isKeyLegal) {
            // 按键字符非法
            if (shortKeyHistory[shortSequenceLength] > 0) {
                // 之前存在按键序列，清空之前的按键序列
                // create new history when series of correct key events is interrupted by incorrect event
                shortKeyHistory = new int[shortSequenceLength + 1];
            }
            return false;
        }
        int eventIndex = shortKeyHistory[shortSequenceLength];
        // Once more than 14 keys have arrived, this overwrites the oldest one; for example the
        // 16th key, with count 15, goes to slot 1.
        shortKeyHistory[eventIndex % shortSequenceLength] = ev.getKeyCode();
        // Reads from slot (eventIndex+1)%14, the oldest key, around to the slot just written. With
        // count 13 it checks slot 0 for up through slot 13 for volume down. Unfilled slots hold 0,
        // which matches none of these key codes, so fewer than 14 keys never match.
        if (/*上下左右上下左右上下左右，音量加，音量减*/ (shortKeyHistory[(eventIndex + 1) % shortSequenceLength] == keyUp && shortKeyHistory[(eventIndex + 2) % shortSequenceLength] == keyDown && shortKeyHistory[(eventIndex + 3) % shortSequenceLength] == keyLeft && shortKeyHistory[(eventIndex + 4) % shortSequenceLength] == keyRight && shortKeyHistory[(eventIndex + 5) % shortSequenceLength] == keyUp && shortKeyHistory[(eventIndex + 6) % shortSequenceLength] == keyDown && shortKeyHistory[(eventIndex + 7) % shortSequenceLength] == keyLeft && shortKeyHistory[(eventIndex + 8) % shortSequenceLength] == keyRight && shortKeyHistory[(eventIndex + 9) % shortSequenceLength] == keyUp && shortKeyHistory[(eventIndex + 10) % shortSequenceLength] == keyDown
                && shortKeyHistory[(eventIndex + 11) % shortSequenceLength] == keyLeft && shortKeyHistory[(eventIndex + 12) % shortSequenceLength] == keyRight && shortKeyHistory[(eventIndex + 13) % shortSequenceLength] == keyVolumeUp && shortKeyHistory[(eventIndex + 14) % shortSequenceLength] == keyVolumeDown)
        ) {
            // A fresh array clears both the ring and the counter, so the next match needs 14 new
            // keys.
            shortKeyHistory = new int[shortSequenceLength + 1];
            return true;
        } else {
            // increase index to wait of next event from series
            shortKeyHistory[shortSequenceLength]++;
        }
        return false;
    }

    /**
     * 匹配长的按键系列（上下左右上下左右上下左右上下左右上下左右）
     */
    private boolean matchLongSequence(KeyEvent ev) {
        // Volume keys are not legal here, so pressing either one resets the long pattern.
        boolean isKeyLegal = false;
        // 如果按键字符在合法字符列表中，则 isKeyLegal 为true
        if (ev.getKeyCode() == keyDown || ev.getKeyCode() == keyUp || ev.getKeyCode() == keyLeft ||
                ev.getKeyCode() == keyRight) {
            isKeyLegal = true;
        }

        if (!isKeyLegal) {
            // 按键字符非法
            if (longKeyHistory[longSequenceLength] > 0) {
                // 之前存在按键序列，清空之前的按键序列
                // create new history when series of correct key events is interrupted by incorrect event
                longKeyHistory = new int[longSequenceLength + 1];
            }
            return false;
        }
        int eventIndex = longKeyHistory[longSequenceLength];
        longKeyHistory[eventIndex % longSequenceLength] = ev.getKeyCode();
        // Same oldest-to-newest check over 20 slots, requiring up, down, left, right five times in
        // a row.
        if (/*上下左右上下左右上下左右上下左右上下左右*/ (longKeyHistory[(eventIndex + 1) % longSequenceLength] == keyUp && longKeyHistory[(eventIndex + 2) % longSequenceLength] == keyDown && longKeyHistory[(eventIndex + 3) % longSequenceLength] == keyLeft && longKeyHistory[(eventIndex + 4) % longSequenceLength] == keyRight && longKeyHistory[(eventIndex + 5) % longSequenceLength] == keyUp && longKeyHistory[(eventIndex + 6) % longSequenceLength] == keyDown && longKeyHistory[(eventIndex + 7) % longSequenceLength] == keyLeft && longKeyHistory[(eventIndex + 8) % longSequenceLength] == keyRight && longKeyHistory[(eventIndex + 9) % longSequenceLength] == keyUp && longKeyHistory[(eventIndex + 10) % longSequenceLength] == keyDown
                && longKeyHistory[(eventIndex + 11) % longSequenceLength] == keyLeft && longKeyHistory[(eventIndex + 12) % longSequenceLength] == keyRight && longKeyHistory[(eventIndex + 13) % longSequenceLength] == keyUp && longKeyHistory[(eventIndex + 14) % longSequenceLength] == keyDown && longKeyHistory[(eventIndex + 15) % longSequenceLength] == keyLeft && longKeyHistory[(eventIndex + 16) % longSequenceLength] == keyRight && longKeyHistory[(eventIndex + 17) % longSequenceLength] == keyUp && longKeyHistory[(eventIndex + 18) % longSequenceLength] == keyDown && longKeyHistory[(eventIndex + 19) % longSequenceLength] == keyLeft && longKeyHistory[(eventIndex + 20) % longSequenceLength] == keyRight)
        ) {
            longKeyHistory = new int[longSequenceLength + 1];
            return true;
        } else {
            // increase index to wait of next event from series
            longKeyHistory[longSequenceLength]++;
        }
        return false;
    }

    /**
     * Key-up events are ignored so each press is counted once; repeated key-down events from a
     * held key count as separate presses.
     */
    public boolean onKeyEvent(KeyEvent ev) {
        if (ev.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }
        // Skipping the long detector after a short match loses nothing: the preceding volume up
        // already reset it, and volume down would not change it.
        if (matchShortSequence(ev)) {
            return true;
        }

        if (matchLongSequence(ev)) {
            return true;
        }

        return false;
    }


}
