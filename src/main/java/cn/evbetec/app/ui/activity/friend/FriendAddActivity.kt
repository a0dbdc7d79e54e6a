/*
 * Searches for one user by a typed keyword and shows the match in a list. Typing shows a tappable
 * row whose label repeats the keyword in red. Clearing the text hides both the row and the list
 * and empties the adapter. Tapping the row or pressing the keyboard's done action runs
 * triggerSearch, which hides the keyboard and posts the keyword through EasyHttp. A result fills
 * the list only when its Id is positive and its nickname is not empty. The keyboard is shown
 * shortly after resume and hidden on pause.
 */
package cn.evbetec.app.ui.activity.friend

import android.content.Context
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.evbetec.app.R
import cn.evbetec.app.biz.fd
import cn.evbetec.app.core.AppActivity
import cn.evbetec.app.core.CoreLogger
import cn.evbetec.app.data.model.SearchUser
import cn.evbetec.app.http.api.IMUser_FindUser
import com.hjq.base.funs.Toasts
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy

class FriendAddActivity : AppActivity() {
    /**
     * Each lazy view uses !!, so it throws on first access if the layout lacks that id.
     */
    private val layoutSearchBar by lazy { findViewById<View>(R.id.layout_search_bar)!! }
    private val searchEt by lazy { layoutSearchBar.findViewById<EditText>(R.id.mEtSearch)!! }
    private val llSearch by lazy { findViewById<LinearLayout>(R.id.ll_search)!! }
    private val tvSearchInfo by lazy { findViewById<TextView>(R.id.tv_search_info)!! }
    private val rv by lazy { findViewById<RecyclerView>(R.id.rv)!! }
    /**
     * Assigned in initView, before the text watcher or any search callback can touch it.
     */
    private lateinit var adapter: SearchUserAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_friend_add
    }

    override fun initView() {
        adapter = SearchUserAdapter()
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter

        searchEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString()?.trim() ?: ""
                if (text.isNotEmpty()) {
                    llSearch.visibility = View.VISIBLE
                    val searchLabel = "搜索好友：$text"
                    val builder = SpannableStringBuilder(searchLabel)
                    // The span starts at index 5, just past the five-character prefix, so only the
                    // keyword is colored. For example, keyword "ab" gives a label of length 7, and
                    // indices 5–7 turn red.
                    builder.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(this@FriendAddActivity, R.color.text_red)),
                        5,
                        searchLabel.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    tvSearchInfo.text = builder
                } else {
                    llSearch.visibility = View.GONE
                    rv.visibility = View.GONE
                    adapter.clearData()
                }
            }
        })
        // 设置回车键监听
        searchEt.imeOptions = EditorInfo.IME_ACTION_DONE
        searchEt.setImeActionLabel("搜索", EditorInfo.IME_ACTION_DONE)

        // Returning true consumes the done action so the keyboard does not handle it further.
        // Other actions fall through.
        searchEt.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                triggerSearch()
                true
            } else {
                false
            }
        }
        // Registers the search row so its taps reach onClick below. It stays hidden until text is
        // entered.
        setOnClickListener(llSearch)
        llSearch.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // The 200 ms delay lets the window settle before focus is requested and the keyboard is
        // asked to appear.
        postDelayed({
            searchEt.requestFocus()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(searchEt, InputMethodManager.SHOW_IMPLICIT)
        }, 200)
    }

    /**
     * Clearing focus and hiding the keyboard keeps it from staying up while another screen is in
     * front.
     */
    override fun onPause() {
        super.onPause()
        // 清除搜索框焦点和隐藏键盘
        searchEt.clearFocus()
        hideKeyboard(searchEt)
    }

    override fun onClick(view: View) {
        if (view.id == R.id.ll_search) {
            triggerSearch()
        }
    }

    private fun triggerSearch() {
        val keyword = searchEt.text.toString().trim()
        if (keyword.isNotEmpty()) {
            if (keyword.length < 1) {
                Toasts.show("关键词至少1个字符")
                return
            }
            // 收起键盘
            hideKeyboard(searchEt)
            searchUser(keyword)
        } else {
            Toasts.show("请输入搜索关键词")
        }
    }

    override fun initData() {

    }

    private fun searchUser(keyword: String) {
        // The keyword is sent in the request's content field. The response is parsed as a single
        // SearchUser.
        EasyHttp.post(this).api(IMUser_FindUser().also {
            it.content = keyword
        })
            .request(object : HttpCallbackProxy<SearchUser>(this) {
                // On failure the list is emptied but its visibility is left as it was.
                override fun onHttpFail(throwable: Throwable) {
                    super.onHttpFail(throwable)
                    CoreLogger.logError("查询用户失败: ", throwable.message)
                    Toasts.show("查询失败，请稍后重试")
                    adapter.clearData()
                }

                override fun onHttpSuccess(result: SearchUser) {
                    fd("查询用户成功: $result")
                    // A non-positive Id or a blank nickname counts as "not found". In that case
                    // the list is hidden and cleared instead of showing an empty row.
                    if (result.Id > 0 && result.NickName.isNotEmpty()) {
                        rv.visibility = View.VISIBLE
                        adapter.setData(listOf(result))
                    } else {
                        rv.visibility = View.GONE
                        adapter.clearData()
                        Toasts.show("未找到该用户")
                    }
                }
            })
    }
}
