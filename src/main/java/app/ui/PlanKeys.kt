@file:JvmName("PlanKeys")

package app.ui

import java.util.Locale

/**
 * Mutates the caller's list: matched keys are removed from it, and what remains is sorted in
 * place.
 */
fun sortPlanKeys(rawPlanKeys: ArrayList<String>): ArrayList<String> {
    val sortedPlanKeys = ArrayList<String>()

    // 1. DAILY plans first
    rawPlanKeys.find { it.uppercase(Locale.getDefault()).contains("DAILY") }?.let {
        rawPlanKeys.remove(it)
        sortedPlanKeys.add(it)
    }

    // 2. A plan containing "7" second, prefixed with "0"
    rawPlanKeys.find { it.uppercase(Locale.getDefault()).contains("7") }?.let {
        rawPlanKeys.remove(it)
        // The returned key carries a leading "0", so it no longer matches any entry in the input
        // list.
        sortedPlanKeys.add("0" + it)
    }

    // 3. Remaining plans in natural order
    rawPlanKeys.sort()
    sortedPlanKeys.addAll(rawPlanKeys)

    return sortedPlanKeys
}
