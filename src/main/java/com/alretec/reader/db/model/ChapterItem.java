package com.alretec.reader.db.model;

/**
 * A comic chapter that can be read (handed to the comic buy view once a chapter is readable).
 * Nothing reads its fields yet.
 */
public class ChapterItem {
}
