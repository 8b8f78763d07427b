/*
 * Displays three GPS-source icons, highlights the chosen one, and reports its type code through
 * onSelecteGPSType. Every constructor runs initialize, which inflates the layout and wires the
 * clicks. Clicks and setSelected both go through onSelect.
 */
package com.bratero.farmissoilsamples.views.widgets.gps

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.mcxiaoke.koi.ext.onClick
import com.bratero.farmissoilsamples.R

open class GPSSelectView : FrameLayout {
  /**
   * Receives the type code after a selection made with notify set. While it is null, selections
   * only change the icons.
   */
  var onSelecteGPSType: ((type: Int) -> Unit)? = null
  lateinit var internal: AppCompatImageView
  lateinit var bluetooth: AppCompatImageView
  lateinit var usb: AppCompatImageView
  companion object {
    const val GPS_TYPE_INTERNAL = 1
    const val GPS_TYPE_BLUETOOTH = 2
    const val GPS_TYPE_USB = 3
  }

  constructor(context: Context) : super(context){
    initialize(context)
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    initialize(context)
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    initialize(context)
  }

  fun initialize(context: Context) {
    // The layout is inflated with attachToRoot false and added by hand after removeAllViews, so
    // the view holds exactly this one child.
    val view = LayoutInflater.from(context).inflate(R.layout.gps_selection, this, false)
    removeAllViews()
    addView(view)

    internal = view.findViewById(R.id.internal_gps)
    bluetooth = view.findViewById(R.id.bluetooth_gps)
    usb = view.findViewById(R.id.usb_gps)

    internal.onClick {onSelect(GPS_TYPE_INTERNAL, true)}
    bluetooth.onClick {onSelect(GPS_TYPE_BLUETOOTH, true)}
    usb.onClick {onSelect(GPS_TYPE_USB, true)}
  }

  protected fun onSelect(which: Int, notify: Boolean){
    // The chosen icon gets its active drawable and the other two their black one. A code outside 1
    // to 3 changes no icon but still reaches the callback when notify is true.
    when(which) {
      GPS_TYPE_INTERNAL-> {
        internal.setImageResource(R.drawable.ic_internal_gps_active_24dp)
        bluetooth.setImageResource(R.drawable.ic_bluetooth_gps_black_24dp)
        usb.setImageResource(R.drawable.ic_usb_gps_black_24dp)
      }
      GPS_TYPE_BLUETOOTH -> {
        bluetooth.setImageResource(R.drawable.ic_bluetooth_gps_active_24dp)
        internal.setImageResource(R.drawable.ic_internal_gps_black_24dp)
        usb.setImageResource(R.drawable.ic_usb_gps_black_24dp)
      }
      GPS_TYPE_USB -> {
        usb.setImageResource(R.drawable.ic_usb_gps_active_24dp)
        internal.setImageResource(R.drawable.ic_internal_gps_black_24dp)
        bluetooth.setImageResource(R.drawable.ic_bluetooth_gps_black_24dp)
      }
    }
    if (notify)
      onSelecteGPSType?.invoke(which)
  }

  /**
   * Passing notify false updates the icons without firing onSelecteGPSType, for example when
   * restoring a stored choice.
   */
  open fun setSelected(which: Int, notify: Boolean){
    onSelect(which, notify)
  }
}
