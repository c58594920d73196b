/*
 * Lists the recipes of one category and opens a recipe's detail activity when its row is tapped.
 * The category comes from the "categoryId" argument; without arguments nothing is observed and the
 * list stays empty. The view model's LiveData for that id fills a RecipeRecycleAdapter built with
 * RecipeEnum.CATEGORY and also the mRecipes copy that the click listener indexes by adapter
 * position. A banner ad replaces the layout's ViewStub for each new view and is destroyed together
 * with that view.
 */
package com.cyretor.rasamrecipesintamil.ui.category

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
import com.cyretor.rasamrecipesintamil.ui.home.RecipeViewModel
import com.cyretor.rasamrecipesintamil.ui.showrecipedetail.ShowRecipeDetailActivity

class RecipeListByCategoryFragment : Fragment() {
    companion object {
        /**
         * Creates the fragment with no arguments, so a caller must still set "categoryId" in its
         * arguments or no list is loaded.
         */
        fun newInstance(): RecipeListByCategoryFragment {
            return RecipeListByCategoryFragment()
        }
    }

    private lateinit var recipeViewModel: RecipeViewModel
    private var mAdView: AdView? = null
    /**
     * Null until the observer's first emission; taps before then do nothing.
     */
    private var mRecipes: List<BasicRecipe>? = null

    /**
     * Expects each row's view to carry its ViewHolder as its tag; the adapter position, for
     * example 0 for the first row, indexes mRecipes to find the tapped recipe.
     */
    private val onItemClickListener = View.OnClickListener { view ->
        val viewHolder = view.tag as RecyclerView.ViewHolder
        val adapterPos = viewHolder.adapterPosition
        val basicRecipe = if (mRecipes != null) {
            mRecipes!![adapterPos]
        } else {
            null
        }

        if (basicRecipe != null) {
            // A recipe with a null name opens nothing; otherwise its id and name both go into the
            // detail intent.
            basicRecipe.name?.also {
                val intent =
                    ShowRecipeDetailActivity.newIntent(view.context, basicRecipe.id, it)
                startActivity(intent)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        (activity as AppCompatActivity).supportActionBar!!.setSubtitle(R.string.home_tab_categories_title)


        val view = inflater.inflate(R.layout.recipe_list_by_category_fragment, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview)
        val context = requireContext()
        val adapter = RecipeRecycleAdapter(
            context,
            onItemClickListener,
            RecipeEnum.CATEGORY
        )
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        adapter.notifyDataSetChanged()

        // Scoped to this fragment, so each fragment instance has its own RecipeViewModel that
        // survives view rebuilds.
        recipeViewModel = ViewModelProviders.of(this).get(RecipeViewModel::class.java)

        val args = this.arguments
        if (args != null) {
            // Bundle.getInt returns 0 when the key is absent, so arguments without "categoryId"
            // query category 0; the query is made again on each new view and observed only for
            // that view's lifetime.
            recipeViewModel.getBasicRecipesByCategory(args.getInt("categoryId"))
                .observe(viewLifecycleOwner, Observer { list ->
                    if (list != null) {
                        adapter.setRecipeList(list)
                        mRecipes = list
                    }
                })
        }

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
            val index = parent.indexOfChild(placeholder)
            parent.removeView(placeholder)
            // Inserting at the stub's former index keeps the banner in the slot the layout
            // reserved for it.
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

    /**
     * Only calls the superclass and adds no behaviour of its own.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

}
