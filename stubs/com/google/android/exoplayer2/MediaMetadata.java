// Stand-in for ExoPlayer's class of this name (see README): the served exoplayer-core 2.14.2 hides
// what the app calls, so only the members that the app calls are here.
package com.google.android.exoplayer2;

public final class MediaMetadata {}
