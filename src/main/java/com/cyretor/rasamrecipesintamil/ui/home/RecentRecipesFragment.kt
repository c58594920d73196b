/*
 * Shows the recent recipe list with a banner ad, and opens a recipe's detail screen on a row tap.
 * onCreateView sets the action bar subtitle, attaches an adapter, and observes the recent list
 * from RecipeViewModel. Each emitted list is stored both in the adapter and in mRecipes, which the
 * click listener reads by adapter position. The banner is created with each view in onCreateView
 * and destroyed in onDestroyView.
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

class RecentRecipesFragment: Fragment() {

    /**
     * Mirrors the adapter's list so a clicked position can be turned into a recipe; null until the
     * first emission, so earlier clicks are ignored.
     */
    private var mRecipes: List<BasicRecipe>? = null
    private lateinit var recipeViewModel: RecipeViewModel
    /**
     * Banner belonging to the current view; null once that view is destroyed.
     */
    private var mAdView: AdView? = null

    companion object {
        fun newInstance() = RecentRecipesFragment()
    }

    private lateinit var viewModel: RecentRecipesFragmentViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val activity: AppCompatActivity = this.activity as AppCompatActivity
        // Requires an AppCompatActivity host that has a support action bar; otherwise the cast or
        // the !! throws.
        val ab = activity.supportActionBar!!
        ab.setSubtitle(R.string.home_tab_recent_title)
        // Shared layout that must provide the recyclerview and the adView stub.
        val rootView = inflater.inflate(R.layout.recent_recipes_fragment, container, false)
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerview)
        // RECENT selects how the shared adapter treats this list; the listener routes row taps
        // back to this fragment.
        val adapter = RecipeRecycleAdapter(requireContext(), onItemClickListener, RecipeEnum.RECENT)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.notifyDataSetChanged()

        // This fragment's own RecipeViewModel instance, kept across configuration changes.
        recipeViewModel = ViewModelProviders.of(this@RecentRecipesFragment).get(
            RecipeViewModel::class.java
        )
        // The observer is bound to viewLifecycleOwner, so it is removed with the view and a new
        // view registers again.
        recipeViewModel.recentRecipesList.observe(
            viewLifecycleOwner, Observer<List<BasicRecipe>> { recipes ->
                // Update the cached copy of the recipes in the adapter.
                recipes?.let { adapter.setRecipeList(it); mRecipes = it }
            })


        // The banner is built and loaded for each new view; onDestroyView releases it.
        if(mAdView == null) {
            mAdView = AdView(this.activity!!)
            mAdView!!.adUnitId = getString(R.string.admob_banner_ads_unit)
            mAdView!!.adSize = AdSize.SMART_BANNER
            val adRequest = AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build()
            mAdView!!.loadAd(adRequest)
            // The AdView takes the stub's exact place: the stub's index in its parent is read, the
            // stub is removed, and the banner is inserted at that index.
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
        // A null field makes the next onCreateView build and load a new banner.
        mAdView = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(RecentRecipesFragmentViewModel::class.java)
    }

    /**
     * Callback received when a recipe is clicked.
     */
    private val onItemClickListener = View.OnClickListener { view ->
        val viewHolder = view.tag as RecyclerView.ViewHolder
        // Adapter position is used directly as an index into mRecipes.
        val recipe = mRecipes?.get(viewHolder.adapterPosition)
        // Rows without a name do not navigate.
        if (recipe?.name != null) {
            startActivity(ShowRecipeDetailActivity.newIntent(view.context, recipe.id, recipe.name!!))
        }
    }
}
