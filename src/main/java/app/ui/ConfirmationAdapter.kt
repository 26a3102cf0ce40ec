/*
 * Shows a list of label/value text pairs in a RecyclerView, with every row built from the one
 * layout chosen by the LayoutTheme passed to the constructor. The theme's ordinal serves as the
 * view type, so onCreateViewHolder inflates that theme's layout and onBindViewHolder casts the
 * binding back to the matching generated binding class. Callers fill items and the two
 * bold-position sets, which are read each time a row is bound. For Theme2 and Theme3,
 * AppUtils2.isEligibleUser() also decides the typeface family and the text colour.
 */
package app.ui

import android.util.Pair
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.selfcare.safaricom.R

class ConfirmationAdapter constructor(
    private val layoutTheme: LayoutTheme = LayoutTheme.Theme1
) : RecyclerView.Adapter<ConfirmationAdapter.BindingHolder>() {

    /**
     * Row data in display order: first fills labelField and second fills labelValue. This is a
     * plain property, so assigning a new list does not redraw anything by itself; rows change only
     * once the adapter is notified.
     */
    var items: List<Pair<StringBuilder, StringBuilder>> = ArrayList()
    /**
     * Adapter positions (0-based indices into items) whose label is drawn in the bold font; only
     * the Theme2 branch reads this set. Positions outside items are never matched.
     */
    var boldLabelFields: Set<Int> = emptySet()
    /**
     * Positions whose value text is bold; Theme3 also uses this set for its label, so in Theme3
     * the label and the value of a row are bold together.
     */
    var boldValueFields: Set<Int> = emptySet()

    /**
     * Each theme maps to one row layout. Declaration order matters because ordinals are used as
     * view types and are turned back into themes by values()[viewType].
     */
    enum class LayoutTheme(
        @LayoutRes
        val layoutId: Int
    ) {
        Theme1(layoutId = R.layout.item_dp_confirmation),
        Theme2(layoutId = R.layout.item_confirmation),
        Theme3(layoutId = R.layout.item_confirmation_2)
    }

    class BindingHolder(
        val binding: ViewDataBinding
    ) : RecyclerView.ViewHolder(binding.root)


    // Every row uses the adapter's single theme, so the view type is the theme's ordinal
    override fun getItemViewType(position: Int): Int {
        return layoutTheme.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder {
        // Reverses getItemViewType: Theme2 has ordinal 1, so values()[1] yields Theme2 and
        // item_confirmation is inflated. attachToRoot is false because RecyclerView attaches the
        // row itself.
        val item: ViewDataBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            LayoutTheme.values()[viewType].layoutId,
            parent,
            false
        )

        return BindingHolder(item)
    }

    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        val item = items[position]
        // The casts below hold because every holder was inflated from this same theme's layout; a
        // binding of any other layout would throw ClassCastException.
        when (layoutTheme) {
            LayoutTheme.Theme1 -> {
                (holder.binding as ItemDpConfirmationBinding).apply {
                    // Theme1 sets only the text and keeps the colours and fonts defined in its
                    // layout.
                    labelField.text = item.first
                    labelValue.text = item.second
                }
            }
            LayoutTheme.Theme2 -> {
                (holder.binding as ItemConfirmationBinding).apply {
                    labelField.text = item.first
                    labelValue.text = item.second

                    // Both colours are reset to color_light_black on every bind before the
                    // eligibility check, so a recycled row does not keep grey_opa_60 from an
                    // earlier bind.
                    labelField.setTextColor(
                        ContextCompat.getColor(root.context, R.color.color_light_black)
                    )
                    labelValue.setTextColor(
                        ContextCompat.getColor(root.context, R.color.color_light_black)
                    )

                    if (AppUtils2.isEligibleUser()) {
                        labelField.setTextColor(ContextCompat.getColor(root.context, R.color.grey_opa_60))
                        labelValue.setTextColor(ContextCompat.getColor(root.context, R.color.grey_opa_60))
                    }

                    // The font depends on two checks. For example, position 2 in boldLabelFields
                    // gives GothicBold for an eligible user and MontserratSemiBold otherwise; a
                    // position not in the set gives GothicRegular or MontserratRegular.
                    labelField.typeface = FontLoader.getTypeface(
                        when {
                            boldLabelFields.contains(position) -> {
                                when {
                                    AppUtils2.isEligibleUser() -> FontStyle.GothicBold
                                    else -> FontStyle.MontserratSemiBold
                                }
                            }
                            else -> {
                                when {
                                    AppUtils2.isEligibleUser() -> FontStyle.GothicRegular
                                    else -> FontStyle.MontserratRegular
                                }
                            }
                        }
                    )
                    labelValue.typeface = FontLoader.getTypeface(
                        when {
                            boldValueFields.contains(position) -> {
                                when {
                                    AppUtils2.isEligibleUser() -> FontStyle.GothicBold
                                    else -> FontStyle.MontserratSemiBold
                                }
                            }
                            else -> {
                                when {
                                    AppUtils2.isEligibleUser() -> FontStyle.GothicRegular
                                    else -> FontStyle.MontserratRegular
                                }
                            }
                        }
                    )
                }
            }
            LayoutTheme.Theme3 -> {
                (holder.binding as ItemConfirmation2Binding).apply {
                    labelField.text = item.first
                    labelValue.text = item.second

                    // Unlike Theme2, no default colour is set first, so when the user is not
                    // eligible the text keeps whatever colour the view already has.
                    if (AppUtils2.isEligibleUser()) {
                        labelField.setTextColor(ContextCompat.getColor(root.context, R.color.grey_opa_60))
                        labelValue.setTextColor(ContextCompat.getColor(root.context, R.color.grey_opa_60))
                    }

                    // The label's weight follows boldValueFields rather than boldLabelFields, so
                    // boldLabelFields has no effect in this theme.
                    labelField.typeface = FontLoader.getTypeface(
                        when {
                            boldValueFields.contains(position) -> {
                                when {
                                    AppUtils2.isEligibleUser() -> FontStyle.GothicBold
                                    else -> FontStyle.MontserratSemiBold
                                }
                            }
                            else -> {
                                when {
                                    AppUtils2.isEligibleUser() -> FontStyle.GothicRegular
                                    else -> FontStyle.MontserratRegular
                                }
                            }
                        }
                    )
                    labelValue.typeface = FontLoader.getTypeface(
                        when {
                            boldValueFields.contains(position) -> {
                                when {
                                    AppUtils2.isEligibleUser() -> FontStyle.GothicBold
                                    else -> FontStyle.MontserratSemiBold
                                }
                            }
                            else -> {
                                when {
                                    AppUtils2.isEligibleUser() -> FontStyle.GothicRegular
                                    else -> FontStyle.MontserratRegular
                                }
                            }
                        }
                    )
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
