/*
 * Lets the user pick study categories from a two-column grid and save the choice. The chosen uuids
 * live in the mutable set local, which starts from HttpRepository.fetchCategories(). The full list
 * comes from fetchCategory("-1"), and each tap toggles a uuid and redraws that cell. Saving sends
 * the set to updateCategory, then reloads the current user, stores it as JSON under cnf_user_info,
 * posts update_user_category on EventBus and closes the screen.
 */
package com.evlara.tiku.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evlara.tiku.R
import com.evlara.tiku.common.DialogUtil
import com.evlara.tiku.common.resolveColor
import com.evlara.tiku.common.save
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.Category
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.ui.App
import com.evlara.tiku.ui.adapter.CommQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson

import org.greenrobot.eventbus.EventBus

class CategoryListActivity : BaseActivity() {
    /**
     * Uuids of the selected categories. Being a set, toggling never creates duplicates; both the
     * adapter's styling and the save button read it.
     */
    lateinit var local: MutableSet<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_list)
        findViewById<AppCompatTextView>(R.id.toolTitle).text = "选择专业"
        local = HttpRepository.fetchCategories().toHashSet()
        findViewById<RecyclerView>(R.id.rcv).layoutManager = GridLayoutManager(this, 2)
        // This progress dialog is dismissed only in the fetchCategory callback, once the category
        // list arrives.
        DialogUtil.showProgress(this)
        findViewById<TextView>(R.id.toolBarRight).let {
            it.text = "保存"
            it.setOnClickListener {
                DialogUtil.showProgress(this)
                // The set is sent as a list, so its order follows the hash set, not the grid.
                HttpRepository.updateCategory(local.toList()) {
                    DialogUtil.dismissProgress(200)
                    if (!it)
                        toast("服务器繁忙，请稍后再试")
                    else {
                        // After a successful update the user record is fetched again so the
                        // locally saved user info is refreshed; if it comes back null nothing
                        // further happens and the screen stays open.
                        HttpRepository.fetchUserByUid(HttpRepository.fetchUserId()) {
                            it?.also {
                                App.ctx.save("cnf_user_info", Gson().toJson(it))
                                EventBus.getDefault().post(MsgEvent("update_user_category"))
                                toast("设置成功")
                                finish()
                            }
                        }
                    }
                }
            }
        }
        HttpRepository.fetchCategory("-1") { list ->
            DialogUtil.dismissProgress(200)
            findViewById<RecyclerView>(R.id.rcv).adapter = object :
                CommQuickAdapter<Category>(R.layout.item_category_layout, list) {
                override fun convert(helper: BaseViewHolder, item: Category) {
                    // Selection is looked up on every bind, so notifyItemChanged after a toggle is
                    // enough to restyle the cell: selected cells get white text and the theme card
                    // background, others the textBody color and the normal card background.
                    val has = local.contains(item.uuid)
                    helper.setText(R.id.category_txt, item.content)
                    val txtView = helper.getView<TextView>(R.id.category_txt)
                    helper.getView<TextView>(R.id.category_txt).text = item.content
                    txtView.setTextColor(
                        if (has)
                            Color.WHITE
                        else
                            resolveColor(txtView.context, R.attr.textBody)
                    )
                    val groupView = helper.getView<ConstraintLayout>(R.id.category_group)
                    val typedValue = TypedValue()
                    // The attribute resolves through the activity theme to a drawable resource id,
                    // which getDrawable then loads.
                    theme.resolveAttribute(
                        if (has)
                            R.attr.base_card_view_theme_background
                        else R.attr.base_card_view_background_normal,
                        typedValue, true
                    )
                    helper.getView<TextView>(R.id.category_txt).background =
                        ContextCompat.getDrawable(
                            this@CategoryListActivity, typedValue.resourceId
                        )
                }
            }.apply {
                // A tap adds the uuid if absent or removes it if present, and only the tapped item
                // is rebound.
                setOnItemClickListener { _, _, position ->
                    val uuid = list[position].uuid
                    if (local.contains(uuid)) {
                        local.remove(uuid)
                    } else {
                        local.add(uuid)
                    }
                    notifyItemChanged(position)
                }
            }
        }
    }

    companion object {
        fun start(ctx: Activity) {
            val intent = Intent(ctx, CategoryListActivity::class.java)
            ctx.startActivity(intent)
        }

    }
}
