/*
 * Rewinds the media player to the start whenever playback completes, so the same sound can be
 * played again from the beginning.
 */
package com.torrivex.android.ljbank;

import android.media.MediaPlayer;

class BeepCompletionListener
  implements MediaPlayer.OnCompletionListener
{
  final MipcaActivityCapture capture;

  BeepCompletionListener(MipcaActivityCapture capture)
  {
    this.capture = capture;
  }
  
  @Override
  public void onCompletion(MediaPlayer mediaPlayer)
  {
    mediaPlayer.seekTo(0);
  }
}
