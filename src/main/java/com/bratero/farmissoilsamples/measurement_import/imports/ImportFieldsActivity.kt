/*
 * Shows the fields read from an import file as a searchable, selectable list and lets the user
 * import the chosen ones. The activity builds its views, then hands every user action to an
 * ImportFieldsPresenter. The presenter calls back through ImportFieldsViewInterface to show the
 * list, errors, progress dialogs and the selection count, and to finish the activity. The
 * presenter is created before any view is found, but onViewPrepared is called only after all views
 * and listeners are set up, because its callbacks write into the lateinit view fields.
 */
package com.bratero.farmissoilsamples.measurement_import.imports

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratero.farmissoilsamples.R
import com.bratero.farmissoilsamples.measurement_import.geoconvert.exceptions.NotSupportedFileFormatException
import com.bratero.farmissoilsamples.measurement_import.geoconvert.exceptions.UnprocessableFileException
import com.bratero.farmissoilsamples.models.MeasuringModel
import com.bratero.farmissoilsamples.utils.CustomHeightView
import com.bratero.farmissoilsamples.utils.ProgressDialog
import com.bratero.farmissoilsamples.utils.mapthumb.MapThumbGenerationLayout
import com.bratero.farmissoilsamples.utils.mapthumb.ThumbLoader
import com.bratero.farmissoilsamples.utils.mapthumb.ThumbsGenerator

import java.io.IOException
import java.net.UnknownHostException

class ImportFieldsActivity : AppCompatActivity(), ImportFieldsViewInterface {
    companion object {
         /**
          * Intent extra key for the import file path, which importFilePath reads back.
          */
         const val EXTRA_IMPORT_FILE_PATH = "import_file_path"
    }

    lateinit var mTopInsetView: CustomHeightView
    lateinit var mBottomInsetView: CustomHeightView

    lateinit var appbar: View
    lateinit var bottomBar: View
    lateinit var mSaveButton: TextView
    lateinit var mErrorText: TextView
    lateinit var mErrorButtonRetry: TextView
    lateinit var mRetryLayout: View
    lateinit var mRecyclerView: RecyclerView
    lateinit var mMapThumbGenerationLayout: MapThumbGenerationLayout
    lateinit var mPresenter: ImportFieldsPresenter
    lateinit var mThumbLoader: ThumbLoader
    lateinit var mFieldsAdapter: ImportFieldsRecyclerAdapter
    private var mProgressDialog: ProgressDialog? = null
    lateinit var mToolbar: Toolbar

    /**
     * Gives the presenter this activity as its Context.
     */
    override val context: Context
        get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        // These window flags and the transparent status bar let content draw behind the system
        // bars; the two inset spacer views then make room for the bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        super.onCreate(savedInstanceState)
        mPresenter = ImportFieldsPresenter(this)

        setContentView(R.layout.activity_select_fields_to_import)
        mTopInsetView = findViewById(R.id.contentTopInset) as CustomHeightView
        mBottomInsetView = findViewById(R.id.bottomInset) as CustomHeightView
        mMapThumbGenerationLayout = findViewById(R.id.mapGenerator) as MapThumbGenerationLayout

        mMapThumbGenerationLayout.initMaps(1)
        // The maps prepared by the generation layout feed ThumbsGenerator, and the resulting
        // ThumbLoader is shared with the adapter to render a thumbnail for each field row.
        mThumbLoader = ThumbLoader(ThumbsGenerator(mMapThumbGenerationLayout.getMaps()), this)

        mRecyclerView = findViewById(R.id.fieldsListRecycler) as RecyclerView

        mFieldsAdapter = ImportFieldsRecyclerAdapter(this, mThumbLoader)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mFieldsAdapter

        // Each checkbox change in a row is passed on to the presenter, which keeps the selection
        // and updates the import button.
        mFieldsAdapter.setOnSelectionChangedListener { model, selected ->
            mPresenter.onSelectionChanged(model!!, selected!!)
        }

        appbar = findViewById(R.id.appBar) as View
        bottomBar = findViewById(R.id.bottomBar) as View
        mSaveButton = findViewById(R.id.saveBtnTextView) as TextView
        mRetryLayout = findViewById(R.id.retryLayout) as View
        mErrorText = findViewById(R.id.errorText) as TextView
        mErrorButtonRetry = findViewById(R.id.errorButtonRetry) as TextView

        mSaveButton.setOnClickListener { mPresenter.onSaveClicked() }
        mErrorButtonRetry.setOnClickListener { mPresenter.onRetryClicked() }

        mToolbar = findViewById(R.id.toolbar) as Toolbar
        setSupportActionBar(mToolbar)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)

        // Setting this listener replaces the decor view's own inset handling, so that handling is
        // called explicitly first; the spacers are then sized and the same insets returned.
        window.decorView.setOnApplyWindowInsetsListener { v, insets ->
            window.decorView.onApplyWindowInsets(insets)
            onApplyInsets(insets)
        }

        mPresenter.onViewPrepared()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.fields_import_list_menu, menu)
        val searchMenuItem = menu.findItem(R.id.bar_search)
        val searchView = searchMenuItem.actionView as SearchView

        // Filtering runs on both submit and every text change, so the list narrows as the user
        // types.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                mFieldsAdapter.filter(query)
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                mFieldsAdapter.filter(newText)
                return true
            }
        })

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            // The close icon set as the up indicator goes through the presenter's cancel path
            // rather than finishing directly.
            android.R.id.home -> {
                mPresenter.onCancelClicked()
            }
            R.id.bar_select_all -> {
                mPresenter.onSelectAllClicked()
            }
        }
        // After the presenter is notified, the item is still passed to the superclass and its
        // result returned.
        return super.onOptionsItemSelected(item)
    }

    /**
     * The superclass is not called, so Back never closes the screen by itself; the screen closes
     * only when the presenter calls a finish method.
     */
    override fun onBackPressed() {
        mPresenter.onBackClicked()
    }

    protected fun onApplyInsets(insets: WindowInsets): WindowInsets {
        // The top spacer takes the stable status bar height, and the bottom spacer the current
        // bottom system inset, which translucent navigation leaves for the app to pad.
        mTopInsetView.setViewHeight(insets.stableInsetTop)
        mBottomInsetView.setViewHeight(insets.systemWindowInsetBottom)
        return insets
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is told after the activity's own teardown.
        mPresenter.onDestroy()
    }


    override fun hideTryAgain() {
        mRetryLayout.visibility = View.GONE
    }

    /**
     * Shows the retry panel with a message chosen by exception type.
     */
    override fun showTryAgainWithError(error: Throwable) {
        mRetryLayout.visibility = View.VISIBLE
        // UnknownHostException is a subclass of IOException, so it must be tested before the
        // IOException branch or it would get the generic try-again text. Any other error shows the
        // generic error text followed by the exception's message.
        mErrorText.text =
                if (error is UnknownHostException) getString(R.string.error_geoconvert_server_not_reachable_description)
                else if (error is NotSupportedFileFormatException) getString(R.string.erorr_import_400_not_supported_format_description)
                else if (error is UnprocessableFileException) getString(R.string.error_import_422_file_read_error_description)
                else if (error is IOException) getString(R.string.error_try_again)
                else getString(R.string.error) + " " + error.message
    }

    override val importFilePath: String get() {
        // Throws IllegalArgumentException when the activity was started without the path extra.
        return intent.getStringExtra(EXTRA_IMPORT_FILE_PATH) ?: throw IllegalArgumentException("")
    }

    override fun displayFieldsList(loadedFields: List<MeasuringModel>) {
        mFieldsAdapter.setItems(loadedFields)
    }

    /**
     * Only a Yes answer reaches the presenter; either button just closes the dialog otherwise.
     */
    override fun showCancelConfirmationDialog() {
        AlertDialog.Builder(this).setTitle(getString(R.string.dialog_cancel_confirm_description))
                .setPositiveButton(R.string.g_yes_btn) { di, which ->
                    mPresenter.cancelConfirmed()
                    di.dismiss()
                }
                .setNegativeButton(R.string.g_no_btn) { di, which -> di.dismiss() }
                .show()

    }

    override fun finishActivityActionCancel() {

        // Tells the caller that nothing was imported.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun switchSelectAll() {
        // Toggles the selection. For example, with 3 of 5 items selected the counts differ, so all
        // 5 are selected; with 5 of 5 selected, the selection is cleared.
        if (mFieldsAdapter.selectedItemsCount != mFieldsAdapter.mainItemsCount) mFieldsAdapter.selectAllItems()
        else mFieldsAdapter.selectNone()
    }

    override val selectedFields: List<MeasuringModel> get() {
        return mFieldsAdapter.selectedItems
    }

    override fun setEnabledImportButton(enabled: Boolean) {
        // Disabling hides the button entirely (GONE) rather than greying it out.
        mSaveButton.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    override fun showSelectedFieldsCount(count: Int) {
        // The button label is a format string with the number of selected fields filled in.
        mSaveButton.text = getString(R.string.field_import_with_amount_btn, count)
    }

    /**
     * The superclass restores view state first, then the presenter reads its own entries from the
     * same bundle.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        mPresenter.onRestoredInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The presenter adds its state after the superclass has written the view state.
        mPresenter.onSavedInstanceState(outState)
    }

    override fun finishActivitySuccess() {
        // Returns OK with an empty Intent, so the caller gets no data back.
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    override fun showImportingDialog() {
        // Each call replaces the stored dialog, so a dismiss call only reaches the most recently
        // shown one.
        mProgressDialog = ProgressDialog(this, getString(R.string.dialog_import_in_progress_title))
        mProgressDialog!!.showDialog()
    }

    override fun dismissImportIngDialog() {
        // Does nothing when no dialog was ever shown.
        if (mProgressDialog != null) mProgressDialog!!.customDismissDialog()
    }

    override fun showSavingDialog() {
        // Uses the same title and the same field as the importing dialog, so either dismiss method
        // closes whichever of the two was shown last.
        mProgressDialog = ProgressDialog(this, getString(R.string.dialog_import_in_progress_title))
        mProgressDialog!!.showDialog()
    }

    override fun dismissSavingDialog() {
        if (mProgressDialog != null) mProgressDialog!!.customDismissDialog()

    }
}
