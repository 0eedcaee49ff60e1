package com.open.openteach;

/**
 * A book's own description (its chapters) would be read here; the shelf only makes one and
 * calls nothing on it.
 */
public class PullBookParser {
}
