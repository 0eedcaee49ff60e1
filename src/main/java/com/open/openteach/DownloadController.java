package com.open.openteach;

/**
 * The type of a field of MyShelfActivityNew that is never set or used.
 */
public class DownloadController {
}
