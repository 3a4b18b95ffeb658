/*
 * Shows a vertical list of fixed labels and opens another screen when certain rows are tapped.
 * init sets up the layout manager, adapter and click listener, then fills datas and calls update.
 * requestData does nothing.
 */
package com.gartenix.Jiuji.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.gartenix.Jiuji.R
import com.gartenix.Jiuji.adapter.CommonRecyclerViewAdapter
import com.gartenix.Jiuji.adapter.MyAdapter
import com.gartenix.Jiuji.annotation.ContentView
import com.gartenix.Jiuji.base.BaseListKtActivity

@ContentView(R.layout.activity_list)
class MyListActivity : BaseListKtActivity() {

    lateinit var adapter: MyAdapter
    /**
     * Handed to MyAdapter in init and filled afterwards, so update must run after the adds.
     */
    var datas: ArrayList<String> = ArrayList<String>()

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        // The safe calls skip setup if the base class has no recyclerView.
        recyclerView?.layoutManager = LinearLayoutManager(this)
        adapter = MyAdapter(this, datas)
        recyclerView?.adapter = adapter
        adapter.setOnRecyclerViewItemClickListener(object : CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Position 1 opens MainActivity and position 2 opens TabLayoutActivity, both with
                // id 1. Other positions do nothing.
                when (position) {
                    1 -> {
                        var bundle = Bundle()
                        bundle.putInt("id", 1)
                        switchToActivity(MainActivity::class.java, bundle)

                    }

                    2 -> {
                        var bundle = Bundle()
                        bundle.putInt("id", 1)
                        switchToActivity(TabLayoutActivity::class.java, bundle)
                    }
                }
            }
        })
        datas.add("tabHost")
        datas.add("TabLayout")
        datas.add("cc")
        datas.add("dd")
        datas.add("eee")
        // Called once after all five labels are added, so the list shows them together.
        adapter.update()


    }

    override fun requestData() {
    }
}
