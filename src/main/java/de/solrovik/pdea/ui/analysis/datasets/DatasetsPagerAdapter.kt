/*
 * Turns a list of page types into pager tabs: each position builds its page through
 * DatasetListFragment.create and takes its title from the type's label resource.
 */
package de.solrovik.pdea.ui.analysis.datasets

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import de.solrovik.pdea.App

@ExperimentalUnsignedTypes
class DatasetsPagerAdapter(fragmentManager: FragmentManager, private val datasets: List<DatasetListFragment.DatasetsPageType>) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment
            = DatasetListFragment.create(datasets[position])

    override fun getCount()
            = datasets.size

    override fun getPageTitle(position: Int)
            = App.get().getStringById(datasets[position].labelRes)

    /**
     * Reporting every page as gone makes notifyDataSetChanged rebuild all pages.
     */
    override fun getItemPosition(item: Any): Int {
        return POSITION_NONE
    }

}
