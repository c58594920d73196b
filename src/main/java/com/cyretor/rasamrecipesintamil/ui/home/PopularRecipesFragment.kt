/*
 * Shows the popular recipe list with a banner ad, and opens a recipe's detail screen when a row is
 * tapped. onCreateView sets the action bar subtitle, attaches an adapter, and observes the popular
 * list from RecipeViewModel. Each emitted list goes both to the adapter and to mRecipes, and the
 * click listener looks recipes up in mRecipes. The banner is built in onCreateView and destroyed
 * in onDestroyView, so each banner lives only as long as one view.
 */
package com.cyretor.rasamrecipesintamil.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.cyretor.rasamrecipesintamil.R
import com.cyretor.rasamrecipesintamil.adapter.RecipeRecycleAdapter
import com.cyretor.rasamrecipesintamil.entity.BasicRecipe
import com.cyretor.rasamrecipesintamil.enum_.RecipeEnum
import com.cyretor.rasamrecipesintamil.ui.showrecipedetail.ShowRecipeDetailActivity

class PopularRecipesFragment: Fragment() {

    /**
     * Last list the observer delivered. Clicks index it by adapter position, so it must match the
     * adapter's list order; while it is null, clicks do nothing.
     */
    private var mRecipes: List<BasicRecipe>? = null
    private lateinit var recipeViewModel: RecipeViewModel
    /**
     * Banner for the current view only; it is null between onDestroyView and the next
     * onCreateView.
     */
    private var mAdView: AdView? = null

    companion object {
        fun newInstance() = PopularRecipesFragment()
    }

    private lateinit var viewModel: PopularRecipesFagmentViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val activity: AppCompatActivity = this.activity as AppCompatActivity
        // The cast needs an AppCompatActivity host, and the !! throws if that activity has no
        // support action bar.
        val ab = activity.supportActionBar!!
        ab.setSubtitle(R.string.home_tab_popular_title)
        // Uses the same layout as RecentRecipesFragment, which must contain the recyclerview and
        // the adView stub.
        val rootView = inflater.inflate(R.layout.recent_recipes_fragment, container, false)
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerview)
        // POPULAR tells the shared adapter which list kind it is showing; the click listener is
        // passed in so the adapter can call back here.
        val adapter = RecipeRecycleAdapter(requireContext(), onItemClickListener, RecipeEnum.POPULAR)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.notifyDataSetChanged()

        // Scoped to this fragment, so this tab gets its own RecipeViewModel rather than sharing
        // one with the recent tab.
        recipeViewModel = ViewModelProviders.of(this@PopularRecipesFragment).get(
            RecipeViewModel::class.java
        )
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed and never reach
        // an adapter from an old view.
        recipeViewModel.popularRecipesList.observe(
            viewLifecycleOwner, Observer<List<BasicRecipe>> { recipes ->
                // Update the cached copy of the recipes in the adapter.
                recipes?.let { adapter.setRecipeList(it); mRecipes = it }
            })


        // Each new view builds and loads the banner; onDestroyView releases it.
        if(mAdView == null) {
            mAdView = AdView(this.activity!!)
            mAdView!!.adUnitId = getString(R.string.admob_banner_ads_unit)
            mAdView!!.adSize = AdSize.SMART_BANNER
            val adRequest = AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build()
            mAdView!!.loadAd(adRequest)
            // The stub only marks the banner's slot. The AdView replaces it at the same index in
            // the same parent; for example, if the stub is child 2, the banner becomes child 2.
            val adviewStub = rootView.findViewById<ViewStub>(R.id.adView)
            val adViewParent = adviewStub.parent as ViewGroup
            val adViewIndex = adViewParent.indexOfChild(adviewStub)
            adViewParent.removeView(adviewStub)
            adViewParent.addView(mAdView, adViewIndex)
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The banner goes with its view, so the next view builds and loads its own.
        mAdView?.destroy()
        // Clearing the field lets the null check in onCreateView build a fresh banner.
        mAdView = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(PopularRecipesFagmentViewModel::class.java)
    }

    /**
     * Callback received when a recipe is clicked.
     */
    private val onItemClickListener = View.OnClickListener { view ->
        val viewHolder = view.tag as RecyclerView.ViewHolder
        // Relies on the adapter's position pointing into the same list that mRecipes holds.
        val recipe = mRecipes?.get(viewHolder.adapterPosition)
        if (recipe != null) {
            // Opens the detail screen only for a recipe with a name, passing its id and name.
            recipe.name?.let { startActivity(ShowRecipeDetailActivity.newIntent(view.context, recipe.id, it)) }
        }
    }
}
