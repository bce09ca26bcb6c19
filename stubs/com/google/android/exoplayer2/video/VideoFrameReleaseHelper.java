// Stand-in for ExoPlayer's class of this name (see README): the served exoplayer-core 2.14.2 hides
// what the app calls, so only the members that the app calls are here.
package com.google.android.exoplayer2.video;

import android.view.Display;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;

public final class VideoFrameReleaseHelper {
  public long vsyncDurationNs = C.TIME_UNSET;
  public long vsyncOffsetNs = C.TIME_UNSET;

  public interface DisplayHelper {
    interface Listener {
      void onDefaultDisplayChanged(@Nullable Display display);
    }
  }
}
