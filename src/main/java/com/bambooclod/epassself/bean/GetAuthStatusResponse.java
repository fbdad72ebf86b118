/*
 * Mutable holder of three flags, voice, face and gesture, filled through its setters; a flag whose
 * setter is never called stays false.
 */
package com.bambooclod.epassself.bean;

public class GetAuthStatusResponse {

    private boolean voice;
    private boolean face;
    private boolean gesture;

    public boolean isVoice() {
        return voice;
    }

    public void setVoice(boolean voice) {
        this.voice = voice;
    }

    public boolean isFace() {
        return face;
    }

    public void setFace(boolean face) {
        this.face = face;
    }

    public boolean isGesture() {
        return gesture;
    }

    public void setGesture(boolean gesture) {
        this.gesture = gesture;
    }
}
