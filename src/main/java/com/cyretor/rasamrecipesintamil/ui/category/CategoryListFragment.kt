/*
 * Shows the categories in a list and, on a tap, navigates to that category's recipe list with its
 * id passed under "categoryId". onCreateView wires a RecyclerView to a CategoryRecycleAdapter,
 * observes the view model's category LiveData for the view's lifetime, and puts a banner ad in
 * place of the layout's ViewStub. The observer fills the adapter and stores the same list in
 * mCategories, which the click listener indexes by adapter position, so row positions and list
 * indexes match. onDestroyView destroys the banner and clears its field.
 */
package com.cyretor.rasamrecipesintamil.ui.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.cyretor.rasamrecipesintamil.R
import com.cyretor.rasamrecipesintamil.adapter.CategoryRecycleAdapter
import com.cyretor.rasamrecipesintamil.entity.Category

class CategoryListFragment : Fragment() {

    /**
     * Set in each onCreateView; ViewModelProviders scopes it to this fragment, so a rebuilt view
     * gets the same view model.
     */
    private lateinit var categoriesViewModel: CategoriesViewModel
    private var mAdView: AdView? = null
    /**
     * Latest list from the observer; it stays null until the first emission, and taps before then
     * do nothing.
     */
    private var mCategories: List<Category>? = null

    /**
     * Expects each row's view to carry its ViewHolder as its tag; the position read from it
     * indexes mCategories, so a tap on the third row gives position 2 and navigates with that
     * category's id.
     */
    private val onItemClickListener = View.OnClickListener { view ->
        val viewHolder = view.tag as RecyclerView.ViewHolder
        val adapterPos = viewHolder.adapterPosition
        val category = if (mCategories != null) {
            mCategories!![adapterPos]
        } else {
            null
        }

        // A category with a null name is ignored, even though only its id goes into the bundle.
        if (category != null && category.name != null) {
            // The key must match the one RecipeListByCategoryFragment reads with getInt.
            val bundle = bundleOf("categoryId" to category.id)


            view.findNavController()
                .navigate(R.id.action_nav_categories_to_categoriesListFragment, bundle)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment

        val view = inflater.inflate(R.layout.fragment_category_list, container, false)

        (activity as AppCompatActivity).supportActionBar!!.setSubtitle(R.string.home_tab_categories_title)


        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview)
        val context = requireContext()
        val adapter = CategoryRecycleAdapter(context, onItemClickListener)
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        adapter.notifyDataSetChanged()

        categoriesViewModel = ViewModelProviders.of(this).get(CategoriesViewModel::class.java)
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // rebuilt view does not add a second one.
        categoriesViewModel.categoriesList.observe(viewLifecycleOwner, Observer { categories ->
            if (categories != null) {
                adapter.setCategoryList(categories)
                mCategories = categories
            }
        })

        // The banner is built for each new view; onDestroyView releases it.
        if (mAdView == null) {
            mAdView = AdView(activity!!)
            mAdView!!.adUnitId = getString(R.string.admob_banner_ads_unit)
            mAdView!!.adSize = AdSize.SMART_BANNER

            val adRequest = AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID").build()

            mAdView!!.loadAd(adRequest)

            // Replace the placeholder stub with the banner ad at the same position
            val placeholder = view.findViewById<ViewStub>(R.id.adView)
            val parent = placeholder.parent as ViewGroup
            // The index is read before the stub is removed, because removal shifts the later
            // siblings down by one.
            val index = parent.indexOfChild(placeholder)
            parent.removeView(placeholder)
            parent.addView(mAdView, index)
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The banner goes with its view, so the next view builds and loads its own.
        mAdView?.destroy()
        mAdView = null
    }

}
