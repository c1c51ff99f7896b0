/*
 * Turns one view on or off from the state of the inputs bound to it. Each bound EditText, and each
 * bound Button, gets a text watcher that calls updateEnabled. updateEnabled picks which checks
 * apply, sets view.isEnabled and passes the result to the optional listener. If the view's context
 * is an AppCompatActivity, the detector observes its lifecycle so that clear runs on ON_DESTROY.
 * The bind methods return the detector so calls can be chained.
 */
package cn.zennelia.base.utils

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.SparseArray
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.blankj.utilcode.util.LogUtils

@Suppress("ReturnCount", "LocalVariableName")
class InputButtonDetector(mWithView: View, private val enabledListener: ((Boolean) -> Unit)?) : LifecycleObserver{

    companion object{
        /**
         * Static entry point the watchers call to re-evaluate the bound view.
         */
        fun refreshEnabled(detector: InputButtonDetector) {
            detector.updateEnabled()
        }
        private fun createButtons(): ArrayList<Button> {
            return arrayListOf()
        }
        private fun createCheckBoxes(): ArrayList<CheckBox> {
            return arrayListOf()
        }
        private fun createValidators(): SparseArray<ValidState> {
            return SparseArray()
        }
        private fun createEditTexts(): ArrayList<EditText> {
            return arrayListOf()
        }
        private fun createWatchers(): ArrayList<TextWatcher> {
            return arrayListOf()
        }
    }

    /**
     * Holds only the most recently created watcher; each one is also appended to textWatcherList
     * at the same index as its EditText.
     */
    private lateinit var mTextWatcher: TextWatcher

    var view: View = mWithView

    init {
        // add a defalt state.
        view.isEnabled = false
        // Without an AppCompatActivity context nothing calls clear on destroy, so the owner must
        // call it to detach the watchers.
        if (view.context is AppCompatActivity) {
            (view.context as AppCompatActivity).lifecycle.addObserver(this)
        }
    }

    private val buttons: MutableList<Button> by lazy { createButtons() }

    private fun getButtonList(): MutableList<Button> {
        return buttons
    }

    private val checkBoxList: MutableList<CheckBox> by lazy { createCheckBoxes() }

    fun getCheckBoxes(): MutableList<CheckBox> {
        return checkBoxList
    }

    /**
     * Private, so entries can only be added by callers through getValidators; its values are read
     * by position, and keys are ignored.
     */
    private val validatorMap: SparseArray<ValidState> by lazy { createValidators() }

    fun getValidators(): SparseArray<ValidState> {
        return validatorMap
    }

    private val editTextList: MutableList<EditText> by lazy { createEditTexts() }

    fun getEditTexts(): MutableList<EditText> {
        return editTextList
    }

    private val textWatcherList: MutableList<TextWatcher> by lazy { createWatchers() }

    fun getTextWatchers(): MutableList<TextWatcher> {
        return textWatcherList
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun clear(){
        LogUtils.v("clear")
        // Pairs EditTexts and watchers by index; this works because addEditText appends one of
        // each together, so both lists have the same size.
        for(i in 0 until getEditTexts().size){
            getEditTexts()[i].removeTextChangedListener(getTextWatchers()[i])
        }
        getEditTexts().clear()
        getTextWatchers().clear()
        getCheckBoxes().clear()
        getValidators().clear()
        if (view.context is AppCompatActivity) {
            (view.context as AppCompatActivity).lifecycle.removeObserver(this)
        }
    }

    fun addButton(button: Button) {
        getButtonList().add(button)
        updateEnabled()

        // Button extends TextView, so it accepts text watchers; any change to a button's text
        // re-runs updateEnabled.
        getButtonList().forEach { button ->
            button.addTextChangedListener(object :
                TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    refreshEnabled(this@InputButtonDetector)
                    LogUtils.v("这里更新不？？？？？？？？？？？？")
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }
    }

    fun addEditText(text: EditText?) {
        text?.let {
            // An EditText already listed is not added twice, and no further watcher is attached.
            if (getEditTexts().contains(text)) {
                updateEnabled()
                return
            }
            getEditTexts().add(text)
            updateEnabled()
            // A new watcher is created for each new EditText, so that clear can remove exactly the
            // listener it attached.
            mTextWatcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    refreshEnabled(this@InputButtonDetector)
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            }
            getTextWatchers().add(mTextWatcher)
            text.addTextChangedListener(mTextWatcher)
        }
    }

    fun bindButton(button: Button): InputButtonDetector {
        this.addButton(button)
        return this
    }

    fun bindEditText(appCompatEditText: EditText): InputButtonDetector {
        this.addEditText(appCompatEditText)
        return this
    }

    /**
     * An empty list counts as filled, so this check is neutral when no buttons are bound.
     */
    fun areButtonsFilled(): Boolean {
        return if (getButtonList().isEmpty()) {
            true
        } else {
            var ret = true
            for (bar in getButtonList()) {
                // TextUtils.isEmpty is true only for zero-length text, so text made only of spaces
                // counts as filled.
                if (TextUtils.isEmpty(bar.text.toString())) {
                    ret = false
                    break
                }
            }
            ret
        }
    }

    fun areCheckBoxesChecked(): Boolean {
        return if (getCheckBoxes().isEmpty()) {
            true
        } else {
            var ret = true
            for (bar in getCheckBoxes()) {
                if (bar.isChecked.not()) {
                    ret = false
                    break
                }
            }
            ret
        }

    }

    /**
     * Use Validators to check input element is validate
     * @return Boolean
     */
    fun arePvalidatorsPassed(): Boolean {

        // With no validators the loop never runs and the result is true.
        var ret = true
        for (bar in 0 until getValidators().size()) {
            if (!getValidators().valueAt(bar).getValid()) {
                ret = false
                break
            }
        }
        return ret
    }

    fun areEditTextsFilled(): Boolean {
        return if (getEditTexts().isEmpty()) {
            true
        } else {
            var ret = true
            for (bar in getEditTexts()) {
                if (TextUtils.isEmpty(bar.text.toString())) {
                    ret = false
                    break
                }
            }
            ret
        }
    }


    fun updateEnabled() {
        // Validators and check boxes take priority, and button text is checked only when both are
        // empty. Example: one check box plus one button goes to the second branch, so the button's
        // text is ignored.
        when{
            getValidators().size()!=0 && getCheckBoxes().size!=0-> {
                view.isEnabled = areEditTextsFilled() && areCheckBoxesChecked() && arePvalidatorsPassed()
            }
            getValidators().size()==0 && getCheckBoxes().size!=0-> {
                view.isEnabled = areEditTextsFilled() && areCheckBoxesChecked()
            }
            getValidators().size()!=0 && getCheckBoxes().size==0-> {
                view.isEnabled = areEditTextsFilled() && arePvalidatorsPassed()
            }
            getButtonList().isNotEmpty() -> {
                view.isEnabled = areEditTextsFilled() && areButtonsFilled()
            }
            else -> {
                view.isEnabled = areEditTextsFilled()
            }

        }

        // The listener is called on every update, even when the enabled state did not change.
        enabledListener?.invoke(view.isEnabled)
    }

    /**
     * inner bean to record status.
     */
    class ValidState {
        /**
         * Starts false and is read only through getValid by arePvalidatorsPassed.
         */
        private var valid = false

        internal fun getValid(): Boolean {
            return valid
        }

    }
}
