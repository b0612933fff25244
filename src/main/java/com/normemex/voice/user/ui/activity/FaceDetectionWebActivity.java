package com.normemex.voice.user.ui.activity;

import com.normemex.voice.user.ui.advertise.AdvertiseActivity;

/**
 * The anchor and guild application pages. The face check some of them ask for
 * ("needFaceDetection") is a vendor service that is not available here, so the page is shown as a
 * plain web page.
 */
public class FaceDetectionWebActivity extends AdvertiseActivity {
}
