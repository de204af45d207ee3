/*
 * Toggles the camera flash through the CameraManager singleton, keeping capture.flashOn in step
 * with the light.
 */
package com.torrivex.android.ljbank;

import android.view.View;

import com.torrivex.android.bank.qrcode.camera.CameraManager;

class FlashToggleListener
  implements View.OnClickListener
{
  final MipcaActivityCapture capture;

  FlashToggleListener(MipcaActivityCapture capture)
  {
    this.capture = capture;
  }
  
  @Override
  public void onClick(View v)
  {
    // The button label names the action the next tap will take, so it reads "turn off" while the
    // flash is on and the reverse.
    if (this.capture.flashOn)
    {
      this.capture.flashOn = false;
      CameraManager.get().turnOffFlashLight();
      this.capture.flashLightButton.setText("打开闪光灯");
    }
    else
    {
      this.capture.flashOn = true;
      CameraManager.get().turnOnFlashLight();
      this.capture.flashLightButton.setText("关闭闪光灯");
    }
  }
}
