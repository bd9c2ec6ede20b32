package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evlara.tiku.R
import com.evlara.tiku.common.Utils
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.model.TodoBean
import com.evlara.tiku.repository.RoomRepository
import com.evlara.tiku.ui.adapter.CommQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.greenrobot.eventbus.EventBus

import java.util.Calendar
import java.util.UUID

/** Todo tasks: add one for today, tap a row to mark it done / not done. */
class TodoActivity : BaseActivity() {
    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, TodoActivity::class.java))
        }
    }

    /**
     * The adapter's backing list. It is cleared and refilled in place, never replaced, so the
     * adapter keeps reading the same object.
     */
    private val todos = mutableListOf<TodoBean>()
    private lateinit var adapter: CommQuickAdapter<TodoBean>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_todo)
        setupBar("我的任务")
        val rcv = findViewById<RecyclerView>(R.id.todoRcv)
        rcv.layoutManager = LinearLayoutManager(this)
        adapter = object : CommQuickAdapter<TodoBean>(R.layout.item_todo_layout, todos) {
            override fun convert(helper: BaseViewHolder, item: TodoBean) {
                helper.setText(R.id.todoTitle, item.title ?: "")
                helper.setText(R.id.todoDate, Utils.fmtYMD(item.startTime))
                // Completion takes precedence over missed, and any other task shows as in
                // progress.
                helper.setText(R.id.todoState, if (item.hasComplete()) "已完成" else if (item.hasMiss()) "已错过" else "进行中")
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            val todo = todos[position]
            // A completed task goes back to 0 and any other goes to 1. The row is saved and
            // redrawn in place without reloading.
            todo.result = if (todo.hasComplete()) 0 else 1
            todo.lastModify = System.currentTimeMillis()
            RoomRepository.saveTodo(todo)
            adapter.notifyDataSetChanged()
            EventBus.getDefault().post(MsgEvent("notify_task_update"))
        }
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.include_empty_layout, null).also {
            it.findViewById<TextView>(R.id.empty_text).text = "还没有任务，快去添加吧"
        })
        rcv.adapter = adapter
        val input = findViewById<EditText>(R.id.todoInput)
        findViewById<TextView>(R.id.todoAdd).setOnClickListener {
            val title = input.text.toString().trim()
            // Blank or whitespace-only input only shows a hint.
            if (title.isEmpty()) {
                toast("请输入任务内容")
                return@setOnClickListener
            }
            val now = System.currentTimeMillis()
            // The end of the current local day, so a task added at any hour stays open until
            // midnight.
            val end = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 23); set(Calendar.MINUTE, 59); set(Calendar.SECOND, 59); set(Calendar.MILLISECOND, 999)
            }
            RoomRepository.saveTodo(TodoBean().apply {
                uuid = UUID.randomUUID().toString()
                date = Utils.generateYYMMDD()
                this.title = title
                startTime = now
                endTime = end.timeInMillis
                lastModify = now
                result = 0
            })
            input.setText("")
            // The list is reloaded from storage instead of inserted locally, so its order matches
            // what fetchTodoList returns.
            load()
            EventBus.getDefault().post(MsgEvent("notify_task_update"))
        }
        // adapter must already exist here because the load callback notifies it.
        load()
    }

    private fun load() {
        RoomRepository.fetchTodoList {
            todos.clear()
            todos.addAll(it)
            adapter.notifyDataSetChanged()
        }
    }
}
