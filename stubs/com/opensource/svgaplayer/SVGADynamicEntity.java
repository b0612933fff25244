// Stands in for SVGAPlayer's SVGADynamicEntity: texts, images and click areas to put into a clip by key.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SVGADynamicEntity {
    public final Map<String, Object> dynamic = new HashMap<>();
    public final List<String> clickKeys = new ArrayList<>();

    public void setDynamicText(String text, TextPaint paint, String key) { dynamic.put(key, text); }
    public void setDynamicText(StaticLayout layout, String key) { dynamic.put(key, layout); }
    public void setDynamicImage(Bitmap bitmap, String key) { dynamic.put(key, bitmap); }
    public void setClickArea(String clickKey) { clickKeys.add(clickKey); }
}
