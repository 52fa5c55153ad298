/*
 * Shows the travel locations in a list inside an alert dialog and deletes the one the user taps.
 * TravelLocationDeletePresenter pushes lists in through showTravelLocations and reports a finished
 * delete through onLocationDeleted. The dialog reports each outcome to its parent fragment if that
 * fragment implements DeleteDialogListener. The closeReported flag ties cancel, success and
 * dismiss together, so each close is reported to the listener at most once.
 */
package app.travel.overview

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evberio.android.app.R
import app.databinding.ListBinding
import injection.FragmentInjector
import app.travel.TravelAnalyticsTracker
import com.evberio.android.app.travel.travel_overview.data.TravelLocation
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

open class TravelLocationDeleteDialog : DialogFragment(), TravelLocationDeleteView,
    DialogInterface.OnClickListener, TravelLocationViewHolder.OnTravelLocationClickListener,
    HasAndroidInjector {

    @Inject
    lateinit var travelTracker: TravelAnalyticsTracker

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var presenter: TravelLocationDeletePresenter

    /**
     * Null when the parent fragment does not implement DeleteDialogListener, and then every
     * outcome goes unreported.
     */
    private var listener: DeleteDialogListener? = null
    /**
     * Set once success or cancel has been reported, so the onDismiss that follows does not send a
     * second onCancel.
     */
    private var closeReported = false
    /**
     * Created once with this dialog as the row click callback. Its items are replaced on each
     * showTravelLocations.
     */
    private val adapter = TravelLocationAdapter(this)

    interface DeleteDialogListener {
        fun onDeleteSucceeded()
        fun onCancel()
    }

    /**
     * Only the parent fragment is checked, not the host activity.
     */
    private fun attachListener() {
        parentFragment?.let {
            if (it is DeleteDialogListener) {
                listener = it
            }
        }
    }

    override fun onTravelLocationClicked(travelLocation: TravelLocation) {
        presenter.deleteTravelLocation(travelLocation)
    }

    override fun androidInjector() = injector

    /**
     * The flag is set before the callback. The dialog stays open here, so closing it is left to
     * the listener.
     */
    override fun onLocationDeleted() {
        closeReported = true
        listener?.onDeleteSucceeded()
    }

    override fun showTravelLocations(list: List<TravelLocation>) {
        adapter.items = list
    }

    /**
     * Injection runs before super.onAttach, and so before onCreateDialog reads travelTracker and
     * the adapter clicks reach presenter.
     */
    override fun onAttach(context: Context) {
        FragmentInjector.inject(this)
        super.onAttach(context)
        attachListener()
    }

    /**
     * A cancelled dialog is also dismissed afterwards; onDismiss then skips listener.onCancel.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        closeReported = true
        listener?.onCancel()
    }

    /**
     * Only the negative "back" button uses this listener. The dismiss that follows is reported as
     * a cancel in onDismiss.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Nothing to do here; the button itself dismisses the dialog
    }

    /**
     * The RecyclerView needs a layout manager, or it lays out no rows.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        travelTracker.trackError(resources.getString(R.string.pr_not_implemented))
        val binding = ListBinding.inflate(layoutInflater, null, false)
        binding.list.layoutManager = LinearLayoutManager(context)
        binding.list.adapter = adapter

        val builder = MaterialAlertDialogBuilder(requireActivity())
        builder.setView(binding.root)
        builder.setMessage(getString(R.string.pr_not_implemented))
        builder.setNegativeButton(getString(R.string.back), this)

        return builder.create()
    }

    /**
     * Disposing stops location updates. A disposed CompositeDisposable also disposes anything
     * added later, so this presenter cannot start new deletes.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.dispose()
    }

    /**
     * Example: the back button gives onClick and then onDismiss with the flag false, so onCancel
     * is sent once. A tap outside runs onCancel first, which sets the flag, so this branch is
     * skipped.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!closeReported) {
            listener?.onCancel()
        }
    }
}
