/*
 * Turns a combo count into styled text in which every character of "x" plus the count is drawn as
 * a bitmap glyph, and maps combo levels to other levels. buildDoubleHitText picks one of two glyph
 * sets by the count's length, then asks buildNumberSpan or buildSmallNumberSpan for one ImageSpan
 * per character. Both span builders decode a fresh bitmap from the application resources through
 * AppMemContext on every call. mapComboLevel stands apart and only reorders the levels 3 to 6.
 */
package com.normemex.voice.liveroom.ui.gift;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.widget.BitmapImageSpan;
import com.normemex.voice.liveroom.R;

/**
 * 礼物双连打工具类
 */
public class DoubleHitSpans {

  /**
   * Prefixes "x", then covers each single character index with its own image span, so the plain
   * characters are never drawn. For example "12" becomes "x12" with three large glyphs, and "1314"
   * becomes "x1314" with five small ones. text must not be null, since its length is read first.
   */
  public static SpannableStringBuilder buildDoubleHitText(String text) {
    boolean nNeedSmall = false;
    // The threshold counts only the digits, not the added "x", so "999" still uses the large set
    // and "1000" switches to the small one.
    if(text.length() >= 4) {
      nNeedSmall = true;
    }
    String comboTime = "x" + text;
    SpannableStringBuilder builder = new SpannableStringBuilder(comboTime);
    char[] array = comboTime.toCharArray();
    for (int i = 0; i < array.length; i++) {
      if(nNeedSmall) {
        ImageSpan imageSpan = buildSmallNumberSpan(array[i]);
        builder.setSpan(imageSpan, i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      }else {
        ImageSpan imageSpan = buildNumberSpan(array[i]);
        builder.setSpan(imageSpan, i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      }
    }
    return builder;
  }

  private static ImageSpan buildNumberSpan(char c) {
    LogUtils.log("cc = " + c);
    // Any character other than 'x' or a digit keeps this starting value and is drawn as the large
    // zero.
    int resourceId = R.mipmap.double_hit_num_0;
    switch (c) {
      case 'x':
        resourceId = R.mipmap.double_hit_num_x;
        break;
      case '0':
        resourceId = R.mipmap.double_hit_num_0;
        break;
      case '1':
        resourceId = R.mipmap.double_hit_num_1;
        break;
      case '2':
        resourceId = R.mipmap.double_hit_num_2;
        break;
      case '3':
        resourceId = R.mipmap.double_hit_num_3;
        break;
      case '4':
        resourceId = R.mipmap.double_hit_num_4;
        break;
      case '5':
        resourceId = R.mipmap.double_hit_num_5;
        break;
      case '6':
        resourceId = R.mipmap.double_hit_num_6;
        break;
      case '7':
        resourceId = R.mipmap.double_hit_num_7;
        break;
      case '8':
        resourceId = R.mipmap.double_hit_num_8;
        break;
      case '9':
        resourceId = R.mipmap.double_hit_num_9;
        break;
    }
    // No cache, so a long count decodes one bitmap per character each time the text is built.
    Bitmap bitmap = BitmapFactory.decodeResource(AppMemContext.appContext.getResources(), resourceId);
    return new BitmapImageSpan(AppMemContext.appContext, bitmap, 1);
  }

  private static ImageSpan buildSmallNumberSpan(char c) {
    LogUtils.log("cc = " + c);
    // Same mapping as buildNumberSpan but over the small resources, with the small zero as the
    // fallback for unknown characters.
    int resourceId = R.mipmap.double_hit_num_s_0;
    switch (c) {
      case 'x':
        resourceId = R.mipmap.double_hit_num_s_x;
        break;
      case '0':
        resourceId = R.mipmap.double_hit_num_s_0;
        break;
      case '1':
        resourceId = R.mipmap.double_hit_num_s_1;
        break;
      case '2':
        resourceId = R.mipmap.double_hit_num_s_2;
        break;
      case '3':
        resourceId = R.mipmap.double_hit_num_s_3;
        break;
      case '4':
        resourceId = R.mipmap.double_hit_num_s_4;
        break;
      case '5':
        resourceId = R.mipmap.double_hit_num_s_5;
        break;
      case '6':
        resourceId = R.mipmap.double_hit_num_s_6;
        break;
      case '7':
        resourceId = R.mipmap.double_hit_num_s_7;
        break;
      case '8':
        resourceId = R.mipmap.double_hit_num_s_8;
        break;
      case '9':
        resourceId = R.mipmap.double_hit_num_s_9;
        break;
    }
    Bitmap bitmap = BitmapFactory.decodeResource(AppMemContext.appContext.getResources(), resourceId);
    return new BitmapImageSpan(AppMemContext.appContext, bitmap, 1);
  }

  /**
   * 1, 2, 7 and 8 are returned unchanged; 3 and 5 swap to 5 and 3, and 4 and 6 swap to 6 and 4.
   * For example mapComboLevel(4) returns 6. Zero, negative values and anything above 8 all give 0.
   */
  public static int mapComboLevel(int combo) {
    switch (combo) {
      case 8:
      case 7:
        return combo;
      case 6:
        return 4;
      case 5:
        return 3;
      case 4:
        return 6;
      case 3:
        return 5;
      case 1:
      case 2:
        return combo;
      case 0:
      default:
        return 0;
    }
  }

}
