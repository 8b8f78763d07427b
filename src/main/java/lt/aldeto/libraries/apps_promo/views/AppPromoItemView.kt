package lt.aldeto.libraries.apps_promo.views

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import lt.aldeto.libraries.apps_promo.R
import lt.aldeto.libraries.apps_promo.models.AppPromoModel

class AppPromoItemView(context: Context) : LinearLayout(context) {

    init {
        // Attaches the layout's views as children of this LinearLayout, which lets setModel look
        // them up by id.
        inflate(context, R.layout.apps_promo_item, this)
    }

    fun setModel(model: AppPromoModel, showDescription: Boolean) {
        findViewById<ImageView>(R.id.appIconImageView).setImageDrawable(model.appIcon)
        findViewById<TextView>(R.id.appNameTextView).text = model.appName
        // A hidden description is set to GONE so it takes no space; the visible branch sets only
        // the text.
        if (showDescription) findViewById<TextView>(R.id.appDescriptionTextView).text = model.appDescription
        else findViewById<TextView>(R.id.appDescriptionTextView).visibility = View.GONE

        this.setOnClickListener {
            try {
                context.startActivity(getViewIntent("market://details?id=${model.appPackageName}"))
            } catch (e: ActivityNotFoundException) {
                context.startActivity(getViewIntent("https://play.google.com/store/apps/details?id=${model.appPackageName}"))
            }
        }
    }

    private fun getViewIntent(uriString: String): Intent {
        return Intent(Intent.ACTION_VIEW, Uri.parse(uriString))
    }
}
