/*
 * Inflates the tools layout and mirrors the view model's text into its one text view whenever that
 * text changes.
 */
package com.cyretor.rasamrecipesintamil.ui.tools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.cyretor.rasamrecipesintamil.R

class ToolsFragment : Fragment() {

    private lateinit var toolsViewModel: ToolsViewModel

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment, so configuration changes reuse the same view model and its
        // current text.
        toolsViewModel =
                ViewModelProviders.of(this).get(ToolsViewModel::class.java)
        val root = inflater.inflate(R.layout.fragment_tools, container, false)
        val textView: TextView = root.findViewById(R.id.text_tools)
        // Bound to the view's lifecycle, so observation stops when the view is destroyed even if
        // the fragment remains.
        toolsViewModel.text.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(s: String?) {
                textView.text = s
            }
        })
        return root
    }
}
