// Stands in for SVGAPlayer's SVGADynamicEntity (obfuscated): texts, images and click areas to put into a clip by key.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class f {
    public final Map<String, Object> dynamic = new HashMap<>();
    public final List<String> clickKeys = new ArrayList<>();

    public void a(String text, TextPaint paint, String key) { dynamic.put(key, text); }
    public void a(StaticLayout layout, String key) { dynamic.put(key, layout); }
    public void a(Bitmap bitmap, String key) { dynamic.put(key, bitmap); }
    public void a(String clickKey) { clickKeys.add(clickKey); }
}
