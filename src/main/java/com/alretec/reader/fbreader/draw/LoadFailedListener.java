package com.alretec.reader.fbreader.draw;

/**
 * Told when the user asks to load a failed chapter again.
 */
public interface LoadFailedListener {
    void onRetry(String chapterId);
}
