/*
 * Shows notification items in a RecyclerView with one data-bound row each, and reports taps back
 * to an AdapterListener as an ActionType plus the tapped item. An item's type picks the row
 * layout, and its flag picks the icon, the button colour, the button background and which action
 * the button sends. Binding also shortens long descriptions, loads an optional banner image and
 * dims rows that were already viewed. Click handlers look the item up in items when the click
 * happens, so they act on the current contents of the list.
 */
package app.ui

import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.min

class NotificationAdapter(private val actionListener: AdapterListener) :
    RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder>() {

    companion object {

    }

    /**
     * Read on every bind and every click; replacing it does not notify the RecyclerView by itself.
     */
    var items: List<NotificationItem> = ArrayList()

    class NotificationViewHolder(v: ViewDataBinding) : RecyclerView.ViewHolder(v.root) {
        val binding: ViewDataBinding = v
    }

    /**
     * getItemViewType returns the ordinal of the item's type, and that ordinal indexes values()
     * here, so the order of entries must match the ordinals of the item types in use.
     */
    enum class ItemLayout(val layoutId: Int) {
        Normal(R.layout.item_notification_list_normal);
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    private fun inflateViewHolder(parent: ViewGroup, i: Int): NotificationViewHolder {
        // Inflates the layout for the view type without attaching it, because RecyclerView
        // attaches the row itself.
        val binding =
            androidx.databinding.DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), ItemLayout.values()[i].layoutId, parent, false)
        return NotificationViewHolder(binding)
    }

    override fun getItemCount() = items.size


    override fun onBindViewHolder(viewHolder: NotificationViewHolder, position: Int) {
        val notificationItem = items[position]

        // Every layout in ItemLayout must produce a DataBindingBase binding, or this cast throws.
        val binding = viewHolder.binding as DataBindingBase
        // Long descriptions are cut to 300 characters and marked with an ellipsis
        var description = notificationItem.description.subSequence(
            0,
            min(notificationItem.description.length, 300)
        ).toString()
        // For example, a 450-character description shows its first 300 characters plus "...",
        // giving 303 characters, while one of exactly 300 characters is shown unchanged.
        if (description.length != notificationItem.description.length)
            description += "..."

        // When the title and the description are both empty, the title container is hidden and
        // deleteButton1 stands in for it, so the row can still be deleted.
        if (TextUtils.isEmpty(notificationItem.title) && TextUtils.isEmpty(description)) {
            binding.containerTitle.visibility = View.GONE
            binding.deleteButton1.visibility = View.VISIBLE
        } else {
            binding.containerTitle.visibility = View.VISIBLE
            binding.deleteButton1.visibility = View.GONE
        }

        binding.labelTitle.text = notificationItem.title
        binding.labelDescription.text = description

        if (!TextUtils.isEmpty(notificationItem.imageUrl)) {
            binding.containerBanner.visibility = View.VISIBLE
            // Any failure to load the banner is handled by BannerLoadListener, which hides the
            // banner container.
            ButtonStyler.loadImageWithCallback(
                ImageUrlBuilder.appendToBaseUrl(notificationItem.imageUrl),
                "",
                binding.bannerView,
                binding.bannerImage,
                BannerLoadListener(binding)
            )
        } else {
            binding.containerBanner.visibility = View.GONE
        }

        // The item is looked up at the position the holder has at click time; getOrNull returns
        // null for NO_POSITION (-1) or a position past the end, so such a click is ignored.
        binding.deleteButton2.setOnClickListener { items.getOrNull(viewHolder.adapterPosition)?.let { actionListener.onAction(ActionType.Delete, it) } }
        binding.deleteButton1.setOnClickListener { items.getOrNull(viewHolder.adapterPosition)?.let { actionListener.onAction(ActionType.Delete, it) } }
        binding.root.setOnClickListener { items.getOrNull(viewHolder.adapterPosition)?.let { actionListener.onAction(ActionType.Read, it) } }

        val imgRes: Int
        val textColor: Int
        // The update flag gets its own icon and white button text; every other flag gets the white
        // rectangle and orange text.
        when (notificationItem.flag) {
            NotificationItem.Flag.update -> {
                imgRes = R.drawable.message_icon_update
                textColor = R.color.white
            }
            else -> {
                imgRes = R.drawable.rect_solid_white_2_ic
                textColor = R.color.orange_4
            }
        }

        binding.flagIcon.setImageResource(imgRes)
        binding.buttonActivate.setTextColor(androidx.core.content.ContextCompat.getColor(binding.getRoot().context, textColor))
        binding.buttonActivate.text = notificationItem.buttonText
        // An item with empty buttonText shows no action button at all.
        binding.buttonContainer.visibility = when (notificationItem.buttonText.isEmpty()) {
            true -> View.GONE
            false -> View.VISIBLE
        }

        // setBackground exists from API 16 (JELLY_BEAN); older devices use the deprecated
        // setBackgroundDrawable with the same drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            binding.buttonActivate.background = androidx.core.content.ContextCompat.getDrawable(
                viewHolder.itemView.context,
                notificationItem.flag.resId
            )
        else
            binding.buttonActivate.setBackgroundDrawable(
                androidx.core.content.ContextCompat.getDrawable(
                    viewHolder.itemView.context,
                    notificationItem.flag.resId
                )
            )

        binding.buttonActivate.setOnClickListener {
            val item = items.getOrNull(viewHolder.adapterPosition) ?: return@setOnClickListener
            // The flag is taken from the item bound here, while the item passed on is looked up
            // when the click happens; flags other than action, info and update send nothing.
            when (notificationItem.flag) {
                NotificationItem.Flag.action -> actionListener.onAction(
                    ActionType.Activate,
                    item
                )
                NotificationItem.Flag.info -> actionListener.onAction(
                    ActionType.Info,
                    item
                )
                NotificationItem.Flag.update -> actionListener.onAction(
                    ActionType.Update,
                    item
                )
                else -> {}
            }
        }

        // Eligible users get a different "new" banner image and the GothicRegular typeface on the
        // title, description and button.
        if (AppUtils2.isEligibleUser()) {
            binding.newBanner.setImageResource(R.drawable.custom_banner_new_ar)
            binding.labelTitle.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular))
            binding.labelDescription.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular))
            binding.buttonActivate.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular))
        }

        // Unread notifications are shown fully opaque with the "new" banner
        if (!notificationItem.viewed) {
            binding.newBanner.visibility = View.VISIBLE
            binding.labelTitle.alpha = 1f
            binding.labelDescription.alpha = 1f
            binding.flagIcon.alpha = 1f
            binding.containerBanner.alpha = 1f
        } else {
            // Viewed notifications hide the "new" banner and drop the text, icon and image to 40%
            // opacity.
            binding.newBanner.visibility = View.GONE
            binding.labelTitle.alpha = 0.4f
            binding.labelDescription.alpha = 0.4f
            binding.flagIcon.alpha = 0.4f
            binding.containerBanner.alpha = 0.4f
        }
    }

    /**
     * Hides the banner container when Glide cannot load the image; in both callbacks it returns
     * false, so Glide still handles the target as it normally would.
     */
    internal class BannerLoadListener(private val binding: DataBindingBase) :
        com.bumptech.glide.request.RequestListener<Drawable> {

        override fun onLoadFailed(
            e: com.bumptech.glide.load.engine.GlideException?,
            model: Any?,
            target: com.bumptech.glide.request.target.Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            binding.containerBanner.visibility = View.GONE
            return false
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: com.bumptech.glide.request.target.Target<Drawable>?,
            dataSource: com.bumptech.glide.load.DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }
    }

    /**
     * Receives every tap from a row, with the action type and the item at the tapped position.
     */
    interface AdapterListener {
        fun onAction(actionType: ActionType, item: NotificationItem)
    }

    /**
     * Delete and Read come from the delete buttons and the row itself; Activate, Info and Update
     * come from the action button, chosen by the item's flag.
     */
    enum class ActionType {
        Delete, Activate, Read, Info, Update
    }
}
