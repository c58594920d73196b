/*
 * Shows the favourite recipes. The layout and adapter are those of the recent list, with the
 * adapter in FAVORITE mode, fed by the view model's myFavoriteRecipesList LiveData. Each delivery
 * goes both to the adapter and to mRecipes, so a row tap can turn the row's adapter position back
 * into a recipe and open its detail. A banner ad is built with each view, takes the place of the
 * layout's ViewStub, and is destroyed with the view in onDestroyView.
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

/**
 * The drawer's Favourites: the recipes marked favourite, listed like the home tabs.
 */
class FavoriteRecipesFragment: Fragment() {

    /**
     * The last list the observer delivered; it stays null until the first delivery, so a tap
     * before then opens nothing.
     */
    private var mRecipes: List<BasicRecipe>? = null
    private lateinit var recipeViewModel: RecipeViewModel
    private var mAdView: AdView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The subtitle is set each time a view is made, so coming back to this screen shows the
        // Favourites title again.
        val activity: AppCompatActivity = this.activity as AppCompatActivity
        activity.supportActionBar!!.setSubtitle(R.string.home_tab_favorites_title)
        val rootView = inflater.inflate(R.layout.recent_recipes_fragment, container, false)
        val recyclerView = rootView.findViewById<View>(R.id.recyclerview) as RecyclerView
        // onItemClickListener is a property initialised when the fragment is constructed, so it is
        // already set here even though it is declared further down.
        val adapter = RecipeRecycleAdapter(requireContext(), onItemClickListener, RecipeEnum.FAVORITE)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        // Scoped to the fragment, not its view, so the view model and its LiveData outlive a view
        // that is torn down and rebuilt.
        recipeViewModel = ViewModelProviders.of(this@FavoriteRecipesFragment).get(
            RecipeViewModel::class.java
        )
        // Observing with viewLifecycleOwner drops this observer when the view is destroyed, so a
        // rebuilt view adds one observer rather than a second.
        recipeViewModel.myFavoriteRecipesList.observe(
            viewLifecycleOwner, Observer<List<BasicRecipe>> { recipes ->
                recipes?.let { adapter.setRecipeList(it); mRecipes = it }
            })

        // onDestroyView sets mAdView back to null, so each new view builds and loads its own
        // banner here.
        if(mAdView == null) {
            mAdView = AdView(this.activity!!)
            mAdView!!.adUnitId = getString(R.string.admob_banner_ads_unit)
            mAdView!!.adSize = AdSize.SMART_BANNER
            val adRequest = AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build()
            mAdView!!.loadAd(adRequest)
            val adviewStub = rootView.findViewById<ViewStub>(R.id.adView)
            val adViewParent = adviewStub.parent as ViewGroup
            // The banner goes in at the stub's index so that it keeps the stub's place among its
            // siblings.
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
        mAdView = null
    }

    /**
     * Callback received when a recipe is clicked.
     */
    private val onItemClickListener = View.OnClickListener { view ->
        val viewHolder = view.tag as RecyclerView.ViewHolder
        // Adapter positions index into mRecipes, because the observer gives the same list to the
        // adapter and to this field.
        val recipe = mRecipes?.get(viewHolder.adapterPosition)
        // newIntent needs a non-null name, so a recipe without one is not opened.
        if (recipe?.name != null) {
            startActivity(ShowRecipeDetailActivity.newIntent(view.context, recipe.id, recipe.name!!))
        }
    }
}
