/*
 * Shows a centred dialog with a two-column grid of recommended users whom the user ticks and then
 * greets all at once. The constructor builds the views and then subscribes to three LiveBus keys
 * on the activity's lifecycle owner. CHAT_EVENT_11 replaces the list, CHAT_EVENT_6 stores the
 * greeting texts, and CHAT_EVENT_9 greets one user and then closes the dialog. setViewModel must
 * be called before either button is tapped, because onClick dereferences viewModel with !!.
 */
package com.normemex.voice.user.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.normemex.voice.arch.mvvm.base.AbsViewModel
import com.normemex.voice.arch.mvvm.event.LiveBus
import com.normemex.voice.common.base.BaseDialog
import com.normemex.voice.common.base.Dialogs
import com.normemex.voice.common.data.model.FindFriendListEntity
import com.normemex.voice.common.data.model.GreetWritEntity
import com.normemex.voice.common.utils.ChatUtils
import com.normemex.voice.common.utils.EventKeys
import com.normemex.voice.common.utils.LifecycleUtils
import com.normemex.voice.common.utils.AppConfig.AppCnfSpHelper
import com.normemex.voice.user.R
import com.normemex.voice.user.ui.adapter.RecommendDialogAdapter
import com.normemex.voice.user.ui.dynamic.FriendFragment
import com.normemex.voice.user.ui.dynamic.SquareViewModel

class RecommendDialog {

    class Builder constructor(activity: FragmentActivity?) : Dialogs.Builder<Builder>(activity),
        View.OnClickListener {

        private var rvList: RecyclerView? = null
        private var adapter: RecommendDialogAdapter? = null
        private var viewModel: SquareViewModel? = null
        private var ivRefresh: ImageButton? = null
        private var tvOneKey: TextView? = null

        /**
         * Stays null until the CHAT_EVENT_6 reply arrives; goSayHello then falls back to the
         * default greeting.
         */
        private var greetWritEntity: GreetWritEntity? = null

        /**
         * Null until the first one-key chat-up, which fills it with a snapshot of the list.
         */
        private var chatUpData: List<FindFriendListEntity>? = null

        init {
            setCanceledOnTouchOutside(true)
            setGravity(Gravity.CENTER)
            setContentView(R.layout.dialog_recommend)
            initView()
            initData()
            // A null activity throws here. Subscribing comes after initView because the observers
            // use adapter.
            dataObserver(activity!!)
        }

        override fun onClick(v: View?) {
            when (v!!.id) {
                R.id.iv_refresh -> {
                    // The result comes back through the CHAT_EVENT_11 observer, which replaces the
                    // adapter's data.
                    viewModel!!.queryRankList(EventKeys.CHAT_EVENT_11)
                }
                R.id.tv_oneKey -> {
                    //判断有没有勾选  勾选后全部一键搭讪
                    if (!isSelect()) {
                        ToastUtils.showShort("请选择要搭讪的美女哦~")
                        return
                    }
                    // The flag is saved before any request is sent, whether or not a request later
                    // succeeds.
                    AppCnfSpHelper.getInstance().setOneKeyChatUpUsed(true)
                    onKeyChatUp()

                }
            }
        }

        /**
         * Only passes through the base dialog; the delayed dismiss in dataObserver calls it.
         */
        override fun getDialog(): BaseDialog {
            val show = super.getDialog()
            return show
        }

        private fun dataObserver(context: Context) {
            // If no owner is found, nothing is subscribed, so refreshes, greetings and chat-up
            // results never reach this dialog.
            val lifecycleOwner: LifecycleOwner? = LifecycleUtils.getLifecycleOwner(context)
            if (lifecycleOwner != null) {
                LiveBus.getDefault().subscribe(EventKeys.CHAT_EVENT_11, List::class.java)
                    .observe(lifecycleOwner, Observer { eventData ->
                        val data = eventData as MutableList<FindFriendListEntity>?
                        adapter!!.setNewData(data)
                    })

                //全页搭讪返回结果
                LiveBus.getDefault().subscribe(EventKeys.CHAT_EVENT_9, Int::class.javaObjectType)
                    .observe(lifecycleOwner, Observer { eventData ->
                        goSayHello(eventData)
                        // Every CHAT_EVENT_9 result posts its own dismiss one second later. Once
                        // the first one runs, the dismiss listener removes the observers, so later
                        // results are not handled here.
                        Handler(Looper.getMainLooper()).postDelayed(Runnable {
                            getDialog().dismiss()
                        }, 1000)

                    })

                LiveBus.getDefault().subscribe(EventKeys.CHAT_EVENT_6, GreetWritEntity::class.java)
                    .observe(lifecycleOwner, Observer { eventData ->
                        val data = eventData as GreetWritEntity?
                        greetWritEntity = data
                    })

                // A dismissed dialog stops listening, so a later dialog's events reach only that one.
                addOnDismissListener {
                    LiveBus.getDefault().subscribe(EventKeys.CHAT_EVENT_11, List::class.java).removeObservers(lifecycleOwner)
                    LiveBus.getDefault().subscribe(EventKeys.CHAT_EVENT_9, Int::class.javaObjectType).removeObservers(lifecycleOwner)
                    LiveBus.getDefault().subscribe(EventKeys.CHAT_EVENT_6, GreetWritEntity::class.java).removeObservers(lifecycleOwner)
                }
            }
        }

        fun setViewModel(viewModel: AbsViewModel<*>?): Builder {
            // Any other view model type fails this cast. The call below fetches the greeting texts
            // that arrive under CHAT_EVENT_6.
            this@Builder.viewModel = viewModel as SquareViewModel?
            this.viewModel!!.queryRoomById(EventKeys.CHAT_EVENT_6)
            return this
        }

        /**
         * Replaces the whole list. It is declared nullable but always returns this builder.
         */
        fun setData(list: List<FindFriendListEntity?>?): Builder? {
            adapter!!.setNewData(list)
            return this
        }

        private fun initView() {
            rvList = findViewById(R.id.rv_list) as RecyclerView
            ivRefresh = findViewById(R.id.iv_refresh) as ImageButton
            tvOneKey = findViewById(R.id.tv_oneKey) as TextView
            ivRefresh!!.setOnClickListener(this)
            tvOneKey!!.setOnClickListener(this)
            adapter = RecommendDialogAdapter()
            rvList!!.layoutManager = GridLayoutManager(context, 2)
            rvList!!.adapter = adapter
            // A tap flips the selection flag on the entity itself and redraws the whole grid, so
            // the selection goes away when the data is replaced.
            adapter!!.setOnItemClickListener { adapter, view, position ->
                this@Builder.adapter!!.data[position]
                val entity = adapter.data[position] as FindFriendListEntity
                val selectStatus = entity.isSelectStatus
                entity.setSelectStatus(!selectStatus)

                this@Builder.adapter!!.notifyDataSetChanged()
            }
        }

        private fun initData() {
        }

        /**
         * 方法 - 独立聊天之问好
         */
        private fun goSayHello(position: Int) {
            // The position is looked up first in the snapshot taken by onKeyChatUp and then in the
            // current list. For example, ticking positions 0 and 2 sends requests tagged 0 and 2;
            // if a refresh replaces the grid meanwhile, the snapshot still yields the original two
            // users. If neither list has the position, !! throws.
            val friendListEntity =
                (chatUpData?.getOrNull(position) ?: adapter?.getItem(position) as FindFriendListEntity?)!!
            val uid = friendListEntity.uid
            // Before the greetings have come (or when they could not be had), the default one goes.
            ChatUtils.RoomNavigator.sendTextMessage(
                uid,
                FriendFragment.randomGreeting(greetWritEntity, if (greetWritEntity == null) 0 else FriendFragment.sexOf(friendListEntity.sex))
            )
            // Opens the chat only after the greeting has been sent.
            ChatUtils.RoomNavigator.startChat(uid, friendListEntity.nickname)
        }

        /**
         * 一键搭讪
         */
        private fun onKeyChatUp() {
            val data: List<FindFriendListEntity> = adapter!!.data
            // toList makes a separate list, so a later setNewData does not change which user an
            // index refers to.
            chatUpData = data.toList()
            for (i in data.indices) {
                val friendListEntity = adapter!!.getItem(i)!!
                // One request goes out for each ticked entry. A uid that is not numeric makes
                // parseInt throw and stops the loop.
                if (friendListEntity.isSelectStatus) {
                    // The loop index i is passed along, and the CHAT_EVENT_9 handler treats its
                    // Int as a position in the list captured here when the chat-up was sent.
                    viewModel!!.requestFullPage(
                        Integer.parseInt(friendListEntity.uid),
                        1, EventKeys.CHAT_EVENT_9, i
                    )
                }
            }
        }

        /**
         * 是否勾选
         */
        private fun isSelect(): Boolean {
            // Returns at the first ticked entry; an empty list gives false, so the toast is shown.
            val data: List<FindFriendListEntity> = adapter!!.data
            for (i in data.indices) {
                val friendListEntity = adapter!!.getItem(i)!!
                if (friendListEntity.isSelectStatus) {
                    return true
                }
            }
            return false
        }
    }

}
