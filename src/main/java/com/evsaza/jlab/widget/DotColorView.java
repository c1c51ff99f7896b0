/*
 * Shows a row of color dots backed by colorList, where an entry equal to the default color marks
 * an empty slot. The constructor fills seven default slots, setColorList lays stored colors over
 * them, and onMeasure divides the width among the current slots. A touch updates selectedIndex and
 * tells the listener: it either selects a set dot or proposes a red dot for the slot after the
 * last set one. The list itself is written by setColorList, updateSelectedPointColor,
 * removeColorAt, applySingleColor and initDefaultColors. setEnable switches between replaying
 * savedColors and resetting to defaults.
 */
package com.evsaza.jlab.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.jlab.app.R;
import com.evsaza.jlab.widget.lighting.ColorData;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DotColorView extends View {

   @NotNull
   public static final Companion Companion = new Companion();
   public final int defaultColor;
   public final int newDotColor;
   public final int blackColor;
   @NotNull
   public final List<ColorData> colorList;
   /**
    * One shared instance placed in every slot by initDefaultColors and appended by removeColorAt;
    * getLastSetColorIndex treats equality with it as an empty slot.
    */
   public ColorData mDefaultColorData;
   public float dotSize;
   public float dotSpacing;
   public float indicatorSize;
   /**
    * Starts at -1 and is set to 0 by setColorList; updateSelectedPointColor ignores calls while it
    * is negative.
    */
   public int selectedIndex;
   /**
    * Starts false, so touch-downs are swallowed until setEnable(true) is called.
    */
   public boolean enabled;
   public int disabledAlpha;
   @Nullable
   public OnColorDotSelectedListener listener;
   /**
    * The list last passed to setColorList, held by reference; setEnable(true) replays it.
    */
   @NotNull
   public List<ColorData> savedColors;
   @NotNull
   public List<ColorData> pendingColors;
   @NotNull
   public final Paint paint;
   public float indicatorOffset;


   /**
    * Callbacks for list and selection changes: onColorListSet comes from setColorList,
    * onDotColorUpdated from updateSelectedPointColor, onDotRemoved from removeColorAt and
    * applySingleColor, and onDotSelected from touches and removeColorAt, with hasColor false when
    * the slot holds the default color.
    */
   public interface OnColorDotSelectedListener {
      void onColorListSet(int index, @Nullable ColorData colorData);

      void onDotColorUpdated(int index, @NotNull ColorData colorData);

      void onDotRemoved(int index);

      void onDotSelected(int index, @Nullable ColorData colorData, boolean hasColor);
   }

   public DotColorView(@NotNull Context context) {
      this(context, null, 0);
   }

   public static final class Companion {
      public Companion() {
      }
   }

   /**
    * Walks colorList backwards and returns the index of the last entry that differs from
    * mDefaultColorData, or -1 when every slot is empty. After previous(), the iterator's
    * nextIndex() is that entry's own index. Example: entries set at 0 and 1 with the rest default
    * gives 1, so a touch on an empty dot targets slot 2.
    */
   private final int getLastSetColorIndex() {

      ListIterator<ColorData> listIterator = this.colorList.listIterator(this.colorList.size());

      int nextIndex = -1;
      while (true) {
         if (!listIterator.hasPrevious()) {
            break;
         }
         ColorData colorData = listIterator.previous();

         if (!Objects.equals(colorData, this.mDefaultColorData)) {
            nextIndex = listIterator.nextIndex();
            break;
         }
      }
      LogUtils.d("最后一个已经设置了颜色的点index:" + nextIndex);
      return nextIndex;
   }


   /**
    * Converts stored HSV back to an opaque ARGB int; hue is in degrees while saturation and value
    * run 0..255, so (0, 255, 255) gives red.
    */
   public final int toColor(ColorData colorData) {
      return Color.HSVToColor(new float[]{colorData.getHue(), colorData.getSaturation() / 255.0f, colorData.getValue() / 255.0f});
   }


   /**
    * Resets every slot to the default color. Hue is truncated to whole degrees and saturation and
    * value are scaled by 255 and truncated, the same conversion isDefaultColor uses, so both yield
    * the same field values.
    */
   public final void initDefaultColors() {
      this.colorList.clear();

      float[] hsv = new float[3];
      Color.colorToHSV(this.defaultColor, hsv);
      this.mDefaultColorData = new ColorData((int) hsv[0], (int) (hsv[1] * 255), (int) (hsv[2] * 255));
      // Seven slots, since i runs from 1 to 7.
      for (int i = 1; i < 8; i++) {
         this.colorList.add(this.mDefaultColorData);
      }
      LogUtils.e("initDefaultColorList:mDefaultColorData:" + new Gson().toJson(this.mDefaultColorData));
   }


   /**
    * Rebuilds the default ColorData from defaultColor on each call, so the check does not depend
    * on mDefaultColorData having been set.
    */
   public final boolean isDefaultColor(ColorData colorData) {
      float[] hsv = new float[3];
      Color.colorToHSV(this.defaultColor, hsv);
      return Objects.equals(new ColorData((int) hsv[0], (int) (hsv[1] * 255), (int) (hsv[2] * 255)), colorData);
   }


   /**
    * Deletes the slot at index, shifting later colors left, and appends a default slot so the
    * length stays the same. Indices outside the list throw.
    */
   public final void removeColorAt(int index) {
      if (index < 0 || index >= this.colorList.size()) {
         throw new IllegalArgumentException("Index out of bounds");
      }
      LogUtils.d("removeColorAt:" + index);
      this.colorList.remove(index);
      this.colorList.add(this.mDefaultColorData);


      // Selection moves one slot left, clamped to the list. Example: selected 3 becomes 2;
      // selected 0 stays 0.
      this.selectedIndex = Math.max(0, Math.min(this.selectedIndex - 1, this.colorList.size() - 1));
      LogUtils.d("删除后index:" + this.selectedIndex);

      invalidate();

      // The listener hears the new selection before it hears about the removal.
      OnColorDotSelectedListener onColorDotSelectedListener = this.listener;
      if (onColorDotSelectedListener != null) {
         onColorDotSelectedListener.onDotSelected(this.selectedIndex, this.colorList.get(this.selectedIndex), !isDefaultColor(this.colorList.get(this.selectedIndex)));
      }

      OnColorDotSelectedListener onColorDotSelectedListener2 = this.listener;
      if (onColorDotSelectedListener2 != null) {
         onColorDotSelectedListener2.onDotRemoved(index);
      }

   }


   /**
    * Writes the color into the selected slot and reports it; this is the step that stores a dot
    * proposed by a touch on an empty slot.
    */
   public final void updateSelectedPointColor(@NotNull ColorData colorData) {
      LogUtils.e("==================updateSelectedPointColor===================");

      if (this.selectedIndex < 0) {
         return;
      }

      if (this.colorList.size() == 0) {
         return;
      }

      this.colorList.set(this.selectedIndex, colorData);

      LogUtils.e("caonimalegeb:更新颜色:" + colorData.getHue());
      invalidate();
      OnColorDotSelectedListener onColorDotSelectedListener = this.listener;
      if (onColorDotSelectedListener != null) {
         onColorDotSelectedListener.onDotColorUpdated(this.selectedIndex, colorData);
      }
   }


   /**
    * Keeps the dot at index alone: each other set dot is removed, from the end down, reported by
    * onDotRemoved, and its slot padded with a default entry.
    */
   public final void applySingleColor(int index) {
      if (index < 0 || index >= this.colorList.size()) {
         return;
      }
      // Held so its new position can be found after slots before it are removed.
      ColorData kept = this.colorList.get(index);
      float[] hsv = new float[3];
      Color.colorToHSV(this.defaultColor, hsv);
      // Runs from the end so removals do not shift indices still to be visited. Example: A, B, C,
      // D then defaults with index 2 removes D, then B, then A, leaving C at 0, which becomes
      // selectedIndex.
      for (int i = this.colorList.size() - 1; i >= 0; i--) {
         if (i == index || isDefaultColor(this.colorList.get(i))) {
            continue;
         }
         this.colorList.remove(i);
         this.colorList.add(new ColorData((int) hsv[0], (int) (hsv[1] * 255), (int) (hsv[2] * 255)));
         if (this.listener != null) {
            this.listener.onDotRemoved(i);
         }
      }
      this.selectedIndex = this.colorList.indexOf(kept);
      invalidate();
   }


   public final int getSelectedIndex() {
      return this.selectedIndex;
   }

   @Override
   public void onDraw(@NotNull Canvas canvas) {
      super.onDraw(canvas);
      int size = this.colorList.size();
      for (int i = 0; i < size; i++) {
         // Dots sit left to right, each dotSize wide with dotSpacing between them, inside the top
         // band of height dotSize.
         float left = (this.dotSize + this.dotSpacing) * i;
         float centerX = left + (this.dotSize / 2);
         float centerY = this.dotSize / 2;
         int color;
         if (i < this.colorList.size()) {
            ColorData colorData = this.colorList.get(i);
            // dots that carry a set color are always drawn at full brightness
            if (colorData.getValue() != this.mDefaultColorData.getValue()) {
               colorData.setValue(255);
            }
            color = toColor(colorData);
         } else {
            color = this.defaultColor;
         }
         this.paint.setColor(color);
         canvas.drawCircle(centerX, centerY, this.dotSize / 2, this.paint);

         // The indicator is a small circle in the default color, placed indicatorOffset below the
         // bottom of the selected dot.
         if (i == this.selectedIndex) {
            this.paint.setColor(this.defaultColor);
            canvas.drawCircle(centerX, centerY + (this.dotSize / 2) + this.indicatorOffset, this.indicatorSize / 2, this.paint);
         }
      }
   }

   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int width = MeasureSpec.getSize(widthMeasureSpec);
      // Splits the width among all slots after the gaps: width 700, spacing 20 and seven slots
      // give (700 - 120) / 7 ≈ 82.9 per dot. The height adds room for the indicator, and this
      // value replaces any dotSize read from attributes.
      float dotSize = (width - ((this.colorList.size() - 1) * this.dotSpacing)) / this.colorList.size();
      this.dotSize = dotSize;
      setMeasuredDimension(width, (int) (dotSize + this.indicatorSize + this.indicatorOffset));

   }

   @Override
   @SuppressLint("ClickableViewAccessibility")
   public boolean onTouchEvent(@NotNull MotionEvent motionEvent) {

      // 处理点击事件
      if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
         // Only ACTION_DOWN is handled; while disabled it is consumed so nothing else reacts to
         // it.
         if (!this.enabled) {

            return true;
         }

         float x = motionEvent.getX();
         float y = motionEvent.getY();
         int size = this.colorList.size();
         for (int i = 0; i < size; i++) {
            float left = (this.dotSize + this.dotSpacing) * i;
            float centerX = left + (this.dotSize / 2);
            float centerY = this.dotSize / 2;
            // The hit test uses each dot's square bounding box rather than the circle.
            if (x <= centerX + (this.dotSize / 2) && centerX - (this.dotSize / 2) <= x && y <= centerY + (this.dotSize / 2) && centerY - (this.dotSize / 2) <= y) {
               boolean isDefaultColor = isDefaultColor(this.colorList.get(i));
               LogUtils.d("是否有设置颜色" + (!isDefaultColor) + "，默认颜色表示没有设置过颜色");
               if (!isDefaultColor) {
                  this.selectedIndex = i;
                  OnColorDotSelectedListener onColorDotSelectedListener = this.listener;
                  if (onColorDotSelectedListener != null) {
                     onColorDotSelectedListener.onDotSelected(i, this.colorList.get(i), !isDefaultColor);
                  }
               } else {
                  //点击了属于新增点
                  //最后一个已经设置了颜色的点 + 1
                  this.selectedIndex = getLastSetColorIndex() + 1;
                  // The touched empty slot is not used; any empty dot targets the slot after the
                  // last set one. The red color goes only to the listener, and colorList keeps the
                  // default there until updateSelectedPointColor stores a color.
                  float[] hsv = new float[3];
                  Color.colorToHSV(this.newDotColor, hsv);
                  ColorData colorData = new ColorData((int) hsv[0], (int) (hsv[1] * 255), (int) (hsv[2] * 255));
                  LogUtils.d("新增一个红色" + ":" + colorData);
                  OnColorDotSelectedListener onColorDotSelectedListener2 = this.listener;
                  if (onColorDotSelectedListener2 != null) {
                     onColorDotSelectedListener2.onDotSelected(this.selectedIndex, colorData, true);
                  }
               }


               invalidate();
               return true;
            }
         }
      }
      // Touches outside every dot, and all other actions, go to the default handling.
      return super.onTouchEvent(motionEvent);
   }


   /**
    * Empty lists are ignored and the current slots stay. Otherwise the list is stored in
    * savedColors and copied into slots from 0, padded with defaults up to the current slot count,
    * and the selection resets to 0.
    */
   public final void setColorList(@NotNull List<ColorData> list) {
      if (list.isEmpty()) {
         return;
      }
      LogUtils.d("setColorList:" + list);
      this.savedColors = list;

      selectedIndex = 0;

      List<ColorData> result = new ArrayList<>();

      float[] hsv = new float[3];
      Color.colorToHSV(this.defaultColor, hsv);
      //如果长度是2 并且 两个颜色相同
      if (list.size() == 2 && Objects.equals(list.get(0), list.get(1))) {
         // This replaces the second entry inside the caller's list, which is also savedColors, so
         // a pair of identical colors is shown as one set dot.
         list.set(1, new ColorData((int) hsv[0], (int) (hsv[1] * 255), (int) (hsv[2] * 255)));
      }

      for (ColorData colorData : list) {
         result.add(colorData);

      }
      int size = this.colorList.size();
      // Padding uses fresh ColorData values rather than mDefaultColorData; isDefaultColor still
      // counts them as empty.
      while (result.size() < size) {
         ColorData data = new ColorData((int) hsv[0], (int) (hsv[1] * 255), (int) (hsv[2] * 255));
         LogUtils.d("添加默认色：" + data + ",实际默认色是:" + mDefaultColorData);
         result.add(data);
      }
      colorList.clear();
      colorList.addAll(result);
      invalidate();
      OnColorDotSelectedListener onColorDotSelectedListener = this.listener;
      if (onColorDotSelectedListener != null) {
         onColorDotSelectedListener.onColorListSet(0, this.colorList.get(0));
      }
   }


   /**
    * Enabling replays savedColors through setColorList, which also fires onColorListSet, and does
    * nothing while savedColors is empty. Disabling shows defaults without telling the listener or
    * clearing savedColors.
    */
   public final void setEnable(boolean enabled) {
      this.enabled = enabled;
      if (enabled) {
         //恢复之前的数据
         setColorList(savedColors);
      } else {
         //初始化默认数据
         initDefaultColors();
         invalidate();
      }
   }


   public final void setOnColorDotSelectedListener(@NotNull OnColorDotSelectedListener onColorDotSelectedListener) {
      this.listener = onColorDotSelectedListener;
   }

   public DotColorView(@NotNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
      super(context, attributeSet, defStyleAttr);

      this.defaultColor = Color.parseColor("#FFCCCCCC");
      this.newDotColor = Color.RED;
      this.blackColor = Color.BLACK;
      this.colorList = new ArrayList<>();
      this.dotSize = 50.0f;
      this.dotSpacing = 20.0f;
      this.indicatorSize = 1.0f;
      this.indicatorOffset = 10.0f;
      this.selectedIndex = -1;

      this.disabledAlpha = 190;

      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setStyle(Paint.Style.FILL);
      this.paint = paint;
      // Attribute dimensions override the field values set above; the TypedArray is recycled even
      // if reading throws.
      TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.DotColorView, 0, 0);
      try {
         initDefaultColors();
         this.dotSize = typedArray.getDimension(R.styleable.DotColorView_dcv_dotSize, 50.0f);
         this.dotSpacing = typedArray.getDimension(R.styleable.DotColorView_dcv_spacing, 20.0f);
         this.indicatorSize = typedArray.getDimension(R.styleable.DotColorView_dcv_smallDotSize, 1.0f);
      } finally {
         typedArray.recycle();
      }

      this.savedColors = new ArrayList<>();
      this.pendingColors = new ArrayList<>();

   }

   public DotColorView(@NotNull Context context, @Nullable AttributeSet attributeSet) {
      this(context, attributeSet, 0);
   }

}
