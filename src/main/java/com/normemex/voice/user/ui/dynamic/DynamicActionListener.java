package com.normemex.voice.user.ui.dynamic;

/**
 * What a dynamics list asks its screen to do with a row: like (from where, for the like
 * animation), follow its author, pin, delete, play its voice.
 */
public interface DynamicActionListener {

    void praise(int praised, long dynamicId, int position);

    /** The like tapped at loc (screen position) on a view of width x height. */
    void praise(int praised, long dynamicId, int position, int[] loc, int width, int height);

    void follow(int followed, String uid, int position);

    void opTopDynamic(int sticky, long dynamicId);

    void deleteDynamic(int position, long dynamicId);

    void playVoice(int position, String url);
}
