/*
 * Adapter that turns a mixed list of form rows into RecyclerView items: PropertyField entries
 * become text, date, list or switch rows, ImageObject entries become an image strip, Attachment
 * entries become a file row, and anything else becomes a placeholder text row. getItemViewType
 * maps each item to a PropertyType value, onCreateViewHolder inflates the layout for that value,
 * and onBindViewHolder casts the holder back and wires it, so all three must agree on the mapping.
 * User actions never change the list here; they leave through the nullable callback properties,
 * routed by isCustomField first, then isChecklistField, then the plain callback. The owner shows
 * changes by passing a new list to updateItems, and ResizableImageView children report back
 * through the AttachmentListener methods.
 */
package tr.syvevex.uskudar.mobilvatandas.adapter

import android.graphics.Typeface
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.switchmaterial.SwitchMaterial

import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.interfaces.AttachmentListener
import tr.syvevex.uskudar.mobilvatandas.model.Attachment
import tr.syvevex.uskudar.mobilvatandas.model.ImageObject
import tr.syvevex.uskudar.mobilvatandas.model.PropertyField
import tr.syvevex.uskudar.mobilvatandas.model.PropertyType
import tr.syvevex.uskudar.mobilvatandas.view.ResizableImageView

/**
 * The activity supplies strings, colors and drawables, and is the context for each
 * ResizableImageView; list is read by position in every bind and view-type call, and is replaced
 * only by updateItems.
 */
class PropertyRecyclerAdapter(
    private val activity: FragmentActivity,
    private var list: List<Any>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), AttachmentListener {

    /**
     * Clear-button targets by field origin: custom rows call onCustomDataClearClick, checklist
     * rows call onChecklistClearClick, and all other rows call this one; when both flags are true
     * the custom route wins because it is checked first.
     */
    var onClearClick: ((PropertyField) -> Unit)? = null
    var onCustomDataClearClick: ((PropertyField) -> Unit)? = null
    var onChecklistClearClick: ((PropertyField) -> Unit)? = null
    /**
     * Fired by tapping the field of an editable custom list or custom date row.
     */
    var onCustomDataListClick: ((PropertyField) -> Unit)? = null
    var onCustomDataDateClick: ((PropertyField) -> Unit)? = null
    var onChecklistDateClick: ((PropertyField) -> Unit)? = null

    /**
     * Receives the list row item and the adapter position captured when that row was bound, not
     * the position at tap time.
     */
    var onListClick: ((Any, Int) -> Unit)? = null
    var onDateClick: ((PropertyField) -> Unit)? = null
    /**
     * Switch callbacks receive the field and its new checked state, routed by the same custom,
     * checklist, plain order.
     */
    var onSwitchClick: ((PropertyField, Boolean) -> Unit)? = null
    var onCheckListSwitchClick: ((PropertyField, Boolean) -> Unit)? = null
    var onCustomDataSwitchClick: ((PropertyField, Boolean) -> Unit)? = null
    /**
     * Text callbacks receive the field and the new text as a String, or null when the watcher is
     * given no text.
     */
    var onTextChanged: ((PropertyField, String?) -> Unit)? = null
    var onCheckListClick: ((PropertyField) -> Unit)? = null
    var onChecklistTextChanged: ((PropertyField, String?) -> Unit)? = null
    var onCustomDataTextChanged: ((PropertyField, String?) -> Unit)? = null
    /**
     * Fired by the search button on identityNumber rows; search on any other single-line row calls
     * onDepartmentTaskTypeClick instead.
     */
    var onCheckCollocutor: (() -> Unit)? = null
    /**
     * Also fired by the list-row button, which is visible only when showSearchButton is true.
     */
    var onDepartmentTaskTypeClick: (() -> Unit)? = null
    /**
     * Fired on every focus change, gained or lost, of a single-line text field, but only while the
     * focus listener set here has not been replaced by the editable-row listener further down.
     */
    var onEditTextTouched: (() -> Unit)? = null

    //Image Attachment Callbacks
    var onImageButtonClick: (() -> Unit)? = null
    /**
     * Receives the deleted image's attachment index, or -1 when the view has no attachment or
     * index.
     */
    var onImageDelete: ((Int) -> Unit)? = null
    var onImageViewClick: ((ImageObject) -> Unit)? = null
    /**
     * Receives the toggled image's attachment index, or -1 when it has none.
     */
    var onImageChecked: ((Int) -> Unit)? = null

    //File Attachment Callbacks
    var onFileClick: ((Attachment) -> Unit)? = null
    /**
     * Receives the Attachment index of the row whose delete button was tapped, or -1 when index is
     * null.
     */
    var onFileDelete: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type numbers must match what getItemViewType returns. Any type not listed, such as
        // eventContent, gets the plain text layout.
        return when (viewType) {
            PropertyType.boolean.value -> {
                val bind = tr.syvevex.uskudar.mobilvatandas.databinding.PropertyBoolLayoutBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                BooleanViewHolder(bind.root)
            }
            PropertyType.date.value -> {
                val bind = tr.syvevex.uskudar.mobilvatandas.databinding.PropertyDateLayoutBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                DateViewHolder(bind.root)
            }
            // Single- and multi-select lists share one layout; the bind step treats them alike
            // too.
            PropertyType.list.value, PropertyType.multiSelectList.value -> {
                val bind = tr.syvevex.uskudar.mobilvatandas.databinding.PropertyListLayoutBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                ListViewHolder(bind.root)
            }
            // These six single-line types share one layout, and multilineText below uses a
            // text-area layout with the same TextViewHolder, so both layouts must contain the
            // label, edit_text, search and clear ids.
            PropertyType.text.value, PropertyType.identityNumber.value,
            PropertyType.number.value, PropertyType.phone.value,
            PropertyType.email.value, PropertyType.password.value -> {
                val bind = tr.syvevex.uskudar.mobilvatandas.databinding.PropertyTextLayoutBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                TextViewHolder(bind.root)
            }
            PropertyType.multilineText.value -> {
                val bind = tr.syvevex.uskudar.mobilvatandas.databinding.PropertyTextAreaLayoutBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                TextViewHolder(bind.root)
            }
            // Image and file rows come from ImageObject and Attachment items, whose view types are
            // set in getItemViewType.
            PropertyType.imageList.value -> {
                val bind = tr.syvevex.uskudar.mobilvatandas.databinding.ImageAttachmentLayoutBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                ImageAttachmentViewHolder(bind.root)
            }
            PropertyType.fileList.value -> {
                val bind = tr.syvevex.uskudar.mobilvatandas.databinding.HolderFileItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                FileAttachmentViewHolder(bind.root)
            }
            else -> {
                val bind = tr.syvevex.uskudar.mobilvatandas.databinding.PropertyTextLayoutBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                TextViewHolder(bind.root)
            }
        }
    }

    /**
     * Maps a field type to Android InputType flags; email and password combine the text class with
     * a variation, so a password field masks its characters and an email field gets an email
     * keyboard.
     */
    private fun getInputType(type: PropertyType): Int {
        return when (type) {
            PropertyType.text -> // alphanumeric
                InputType.TYPE_CLASS_TEXT

            PropertyType.number, PropertyType.identityNumber -> // number
                InputType.TYPE_CLASS_NUMBER

            PropertyType.phone -> // phone
                InputType.TYPE_CLASS_PHONE

            PropertyType.email -> // email
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS

            PropertyType.password -> // password
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD

            else -> InputType.TYPE_TEXT_FLAG_MULTI_LINE
        }
    }


    /**
     * The holder casts below hold only because getItemViewType and onCreateViewHolder pair each
     * item with its holder type, e.g. a boolean PropertyField always gets a BooleanViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // position must lie inside the current list; updateItems notifies after swapping lists so
        // the two stay in step.
        val item = list[position]
        if (item is PropertyField) {
            // A new watcher is built on each bind and captures this item, so typed text is always
            // reported against the field the row shows.
            val textWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (item.isCustomField == true) {
                        onCustomDataTextChanged?.invoke(item, s?.toString())
                    } else if (item.isChecklistField == true) {
                        onChecklistTextChanged?.invoke(item, s?.toString())
                    } else {
                        onTextChanged?.invoke(item, s?.toString())
                    }
                }

                override fun afterTextChanged(s: Editable?) {}

            }

            // A PropertyField whose type matches none of these cases gets the holder its view type
            // chose, left as inflated with nothing bound.
            when (item.type) {
                PropertyType.number, PropertyType.identityNumber, PropertyType.email,
                PropertyType.phone, PropertyType.text, PropertyType.password -> {
                    (holder as TextViewHolder).apply {
                        // Stops RecyclerView from reusing this holder for another row, so the
                        // watcher and listeners captured for this item do not carry over to a
                        // different field.
                        setIsRecyclable(false)
                        label.text = if (item.isMandatory == true)
                            Html.fromHtml(getMandatoryLabel(item), Html.FROM_HTML_MODE_LEGACY)
                        else
                            item.label
                        // A view keeps a single focus listener, so for rows whose isReadOnly is
                        // exactly false this one is replaced further down and onEditTextTouched
                        // fires only for other rows.
                        editText.setOnFocusChangeListener { _, _ ->
                            onEditTextTouched?.invoke()
                        }
                        // Unless the field already holds focus, no watcher is attached at this
                        // point, so writing the stored value does not echo back through the text
                        // callbacks.
                        editText.setText(getValue(item))
                        editText.hint = activity.getString(R.string.hint_write)
                        editText.inputType = getInputType(item.type)

                        editText.setTextColor(if (item.isReadOnly == true)
                            activity.getColor(R.color.md_grey_100)
                        else
                            activity.getColor(R.color.md_grey_800)
                        )
                        // Inside this branch the inner check is also true, so a read-only row
                        // always hides clear, blocks editing, shows italics and drops the hint.
                        if (item.isReadOnly == true) {
                            clear.visibility = if (item.isReadOnly == true)
                                View.GONE
                            else
                                View.VISIBLE
                            editText.isEnabled = false
                            editText.setTypeface(null, Typeface.ITALIC)
                            editText.hint = ""
                        } else {
                            // Clear shows for any value other than null or the empty string, e.g.
                            // an Int value 0 still shows it.
                            clear.visibility = if (item.value != null && item.value != "")
                                View.VISIBLE
                            else
                                View.GONE
                            editText.isEnabled = true
                            editText.setTypeface(null, Typeface.NORMAL)
                        }

                        // A null showSearchButton hides the button just like false.
                        search.visibility = if(item.showSearchButton == true)
                            View.VISIBLE
                        else
                            View.GONE

                        search.setOnClickListener {
                            if (item.type == PropertyType.identityNumber) {
                                onCheckCollocutor?.invoke()
                            } else {
                                onDepartmentTaskTypeClick?.invoke()
                            }
                        }

                        // Only a strict false wires editing; a null isReadOnly leaves the field
                        // enabled but without watcher or clear listener.
                        if (item.isReadOnly == false) {
                            // The watcher is attached on focus gain and detached on focus loss, so
                            // text changes are reported only while the user is in the field, not
                            // when bind or other code sets the text.
                            editText.setOnFocusChangeListener { view, hasFocus ->
                                if (hasFocus) {
                                    editText.addTextChangedListener(textWatcher)
                                } else {
                                    editText.clearFocus()
                                    editText.removeTextChangedListener(textWatcher)
                                }
                            }
                            // Clear routing follows the same custom, checklist, plain order as the
                            // watcher.
                            if (item.isCustomField == true) {
                                clear.setOnClickListener {
                                    onCustomDataClearClick?.invoke(item)
                                }
                            } else if (item.isChecklistField == true) {
                                clear.setOnClickListener {
                                    onChecklistClearClick?.invoke(item)
                                }
                            } else {
                                clear.setOnClickListener {
                                    onClearClick?.invoke(item)
                                }
                            }
                        }
                    }
                }
                PropertyType.boolean -> {
                    (holder as BooleanViewHolder).apply {
                        // Same reuse rule as the text rows: the switch listener below captures
                        // this item.
                        setIsRecyclable(false)
                        label.text = if (item.isMandatory == true)
                            Html.fromHtml(getMandatoryLabel(item), Html.FROM_HTML_MODE_LEGACY)
                        else
                            item.label
                        // Any value that is not a Boolean shows as off, e.g. null or the String
                        // "true" both leave the switch unchecked.
                        booleanSwitch.isChecked = item.value as? Boolean ?: false
                        // A null isReadOnly counts as editable here, unlike the text rows, which
                        // need a strict false.
                        booleanSwitch.isEnabled = item.isReadOnly != true
                        // Each toggle goes to exactly one callback: custom first, then checklist,
                        // then plain.
                        booleanSwitch.setOnCheckedChangeListener { compoundButton, b ->
                            if (item.isCustomField == true) {
                                onCustomDataSwitchClick?.invoke(item, b)
                            } else if (item.isChecklistField == true) {
                                onCheckListSwitchClick?.invoke(item, b)
                            } else {
                                onSwitchClick?.invoke(item, b)
                            }
                        }
                    }
                }
                PropertyType.date -> {
                    (holder as DateViewHolder).apply {
                        setIsRecyclable(false)
                        label.text = if (item.isMandatory == true)
                            Html.fromHtml(getMandatoryLabel(item), Html.FROM_HTML_MODE_LEGACY)
                        else
                            item.label
                        // The date row displays description, while clear visibility below is
                        // decided by value, so the two fields are read for different purposes.
                        editText.setText(item.description)
                        editText.hint = activity.getString(R.string.hint_choose)

                        if (item.isReadOnly == true) {
                            clear.visibility = if (item.isReadOnly == true)
                                View.GONE
                            else
                                View.VISIBLE
                            editText.isEnabled = false
                            editText.setTypeface(null, Typeface.ITALIC)
                            editText.hint = ""
                        } else {
                            clear.visibility = if (item.value != null && item.value != "")
                                View.VISIBLE
                            else
                                View.GONE
                            editText.isEnabled = true
                            editText.setTypeface(null, Typeface.NORMAL)
                        }

                        // Editable date rows route taps by origin: custom rows to
                        // onCustomDataListClick, checklist rows to onCheckListClick, others to
                        // onDateClick.
                        if (item.isReadOnly == false) {
                            if (item.isCustomField == true) {
                                clear.setOnClickListener {
                                    onCustomDataClearClick?.invoke(item)
                                }
                                editText.setOnClickListener {
                                    onCustomDataListClick?.invoke(item)
                                }
                            } else if (item.isChecklistField == true) {
                                clear.setOnClickListener {
                                    onChecklistClearClick?.invoke(item)
                                }
                                editText.setOnClickListener {
                                    onCheckListClick?.invoke(item)
                                }
                            } else {
                                clear.setOnClickListener {
                                    onClearClick?.invoke(item)
                                }
                                editText.setOnClickListener {
                                    onDateClick?.invoke(item)
                                }
                            }
                        }
                    }
                }
                PropertyType.list, PropertyType.multiSelectList -> {
                    (holder as ListViewHolder).apply {
                        setIsRecyclable(false)
                        label.text = if (item.isMandatory == true)
                            Html.fromHtml(getMandatoryLabel(item), Html.FROM_HTML_MODE_LEGACY)
                        else
                            item.label
                        // getValue shows description for custom and checklist rows and the
                        // formatted value for others.
                        editText.setText(getValue(item))
                        editText.hint = activity.getString(R.string.hint_choose)
                        editText.setTextColor(if (item.isReadOnly == true)
                            activity.getColor(R.color.md_grey_100)
                        else
                            activity.getColor(R.color.md_grey_800)
                        )
                        if (item.isReadOnly == true) {
                            clear.visibility = if (item.isReadOnly == true)
                                View.GONE
                            else
                                View.VISIBLE
                            editText.isEnabled = false
                            editText.setTypeface(null, Typeface.ITALIC)
                            editText.hint = ""
                        } else {
                            clear.visibility = if (item.value != null && item.value != "")
                                View.VISIBLE
                            else
                                View.GONE
                            editText.isEnabled = true
                            editText.setTypeface(null, Typeface.NORMAL)
                        }
                        button.visibility = if(item.showSearchButton == true)
                            View.VISIBLE
                        else
                            View.GONE

                        // The visibility rule above already limits taps to showSearchButton rows;
                        // the check here repeats it before calling out.
                        button.setOnClickListener {
                            if (item.showSearchButton == true) {
                                onDepartmentTaskTypeClick?.invoke()
                            }
                        }

                        // Editable plain list rows pass the bound position along with the item to
                        // onListClick.
                        if (item.isReadOnly == false) {
                            if (item.isCustomField == true) {
                                clear.setOnClickListener {
                                    onCustomDataClearClick?.invoke(item)
                                }
                                editText.setOnClickListener {
                                    onCustomDataListClick?.invoke(item)
                                }
                            } else if (item.isChecklistField == true) {
                                clear.setOnClickListener {
                                    onChecklistClearClick?.invoke(item)
                                }
                                editText.setOnClickListener {
                                    onCheckListClick?.invoke(item)
                                }
                            } else {
                                clear.setOnClickListener {
                                    onClearClick?.invoke(item)
                                }
                                editText.setOnClickListener {
                                    onListClick?.invoke(item, position)
                                }
                            }
                        }
                    }
                }
                // Same as the single-line text branch except there is no input type, no search
                // button and no onEditTextTouched listener, and read-only text uses a different
                // grey.
                PropertyType.multilineText -> {
                    (holder as TextViewHolder).apply {
                        setIsRecyclable(false)
                        label.text = if (item.isMandatory == true)
                            Html.fromHtml(getMandatoryLabel(item), Html.FROM_HTML_MODE_LEGACY)
                        else
                            item.label
                        editText.setText(getValue(item))
                        editText.hint = activity.getString(R.string.hint_write)
                        editText.setTextColor(if (item.isReadOnly == true)
                            activity.getColor(R.color.md_grey_200)
                        else
                            activity.getColor(R.color.md_grey_800)
                        )
                        if (item.isReadOnly == true) {
                            clear.visibility = if (item.isReadOnly == true)
                                View.GONE
                            else
                                View.VISIBLE
                            editText.isEnabled = false
                            editText.setTypeface(null, Typeface.ITALIC)
                            editText.hint = ""
                        } else {
                            clear.visibility = if (item.value != null && item.value != "")
                                View.VISIBLE
                            else
                                View.GONE
                            editText.isEnabled = true
                            editText.setTypeface(null, Typeface.NORMAL)
                        }

                        if (item.isReadOnly == false) {
                            // Same focus rule as single-line rows: text changes are reported only
                            // while this field has focus.
                            editText.setOnFocusChangeListener { view, hasFocus ->
                                if (hasFocus) {
                                    editText.addTextChangedListener(textWatcher)
                                } else {
                                    editText.clearFocus()
                                    editText.removeTextChangedListener(textWatcher)
                                }
                            }
                            if (item.isCustomField == true) {
                                clear.setOnClickListener {
                                    onCustomDataClearClick?.invoke(item)
                                }
                            } else if (item.isChecklistField == true) {
                                clear.setOnClickListener {
                                    onChecklistClearClick?.invoke(item)
                                }
                            } else {
                                clear.setOnClickListener {
                                    onClearClick?.invoke(item)
                                }
                            }
                        }
                    }
                }
            }
        } else if (item is ImageObject) {
            (holder as ImageAttachmentViewHolder).apply {
                // Image rows are rebuilt from scratch on each bind, so the holder must not be
                // reused for another row.
                setIsRecyclable(false)
                val list = item.imageList
                val showButton = item.showAddButton
                val selectedIndexes = item.selectedImageIndexes
                // The container is emptied before refilling so a rebind does not stack duplicate
                // images; an empty list just leaves it empty.
                if (list.isNotEmpty()) {
                    imageListContainer.removeAllViews()
                    for (attachment in list) {
                        // Each view is inserted at index 0, so the strip shows the list in
                        // reverse, e.g. images A, B, C appear as C, B, A.
                        imageListContainer.addView(
                            ResizableImageView(
                                activity,
                                attachment,
                                this@PropertyRecyclerAdapter,
                                item.hideDeleteButton,
                                position,
                                item.showCheckbox,
                                selectedIndexes.contains(attachment?.index ?: -1)
                            ),
                            0
                        )
                    }
                } else {
                    imageListContainer.removeAllViews()
                }
                // The add button shows only when the ImageObject asks for it, and its tap goes to
                // onImageButtonClick.
                addButton.visibility = if (showButton)
                    View.VISIBLE
                else
                    View.GONE
                addButton.setOnClickListener { onImageButtonClick?.invoke() }
            }
        } else if (item is Attachment) {
            (holder as FileAttachmentViewHolder).apply {
                setIsRecyclable(false)
                // Falls back to fileName when title is null.
                title.text = item.title ?: item.fileName
                // extension wins, then fileExtension, then "other"; e.g. an empty extension with
                // fileExtension "pdf" yields "pdf", shown as "PDF".
                val type = (if (item.extension.isNullOrEmpty()) {
                    if (item.fileExtension.isNullOrEmpty()) "other" else item.fileExtension
                } else item.extension) ?: "other"
                extension.text = type.uppercase()
                // The drawable name is built from the type, so each supported extension needs a
                // file_ drawable of that name.
                val id = "@drawable/file_" + type
                try {
                    // getIdentifier yields 0 for an unknown name, and loading id 0 throws, so the
                    // catch shows file_other instead.
                    val res = activity.resources.getIdentifier(id, null, activity.packageName)
                    icon.setImageDrawable(ResourcesCompat.getDrawable(activity.resources, res, null))
                } catch (e: Exception) {
                    icon.setImageDrawable(ResourcesCompat.getDrawable(activity.resources, R.drawable.file_other, null))
                }
                // The index is read at tap time from the bound Attachment; a null index is sent as
                // -1.
                deleteButton.setOnClickListener { onFileDelete?.invoke(item.index ?: -1) }
                itemView.setOnClickListener { onFileClick?.invoke(item) }
            }
        } else {
            (holder as TextViewHolder).apply {
                // Rows that are none of the three model types map to eventContent, which
                // onCreateViewHolder inflates as a TextViewHolder, so this cast holds.
                setIsRecyclable(false)
                label.text = "-"
                editText.text = null
            }
        }
    }

    /**
     * Called by a ResizableImageView when its delete control is used; forwards the attachment
     * index, or -1 when there is none.
     */
    override fun deleteImageView(view: ResizableImageView) {
        onImageDelete?.invoke(view.attachment?.index ?: -1)
    }

    /**
     * position is the row index given to each ResizableImageView at bind time; only an ImageObject
     * at that position is forwarded, any other item is ignored.
     */
    override fun showImageScroller(position: Int) {
        val item = list[position]
        if (item is ImageObject) onImageViewClick?.invoke(item)
    }

    /**
     * Called by a ResizableImageView when its checkbox is toggled; forwards the attachment index,
     * or -1.
     */
    override fun checkedImage(view: ResizableImageView) {
        onImageChecked?.invoke(view.attachment?.index ?: -1)
    }

    /**
     * Appends a red asterisk as HTML; label "Name" becomes "Name <font color=#f34235> *</font>",
     * which Html.fromHtml renders with a red star.
     */
    private fun getMandatoryLabel(property: PropertyField): String {
        return "${property.label} <font color=#f34235> *</font>"
    }

    /**
     * Custom and checklist rows show description, or "" when null; other rows show value as text,
     * e.g. Int 5 gives "5", Double 3.0 gives "3.0", and null gives "".
     */
    private fun getValue(property: PropertyField): String {
        return if (property.isCustomField == true || property.isChecklistField == true)
            property.description ?: ""
        else if (property.value != null) {
            if (property.value is String) property.value as String
            else if (property.value is Int) "${property.value as Int}"
            else if (property.value is Double) "${property.value as Double}"
            else if (property.value is Long) "${property.value as Long}"
            else property.value.toString()
        } else
            ""
    }


    /**
     * Counts every item, including placeholder rows, which bind as a "-" label.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    fun updateItems(list: List<Any>) {
        this.list = list
        // The rows are redrawn with the list, so none still shows, or reads beyond, the old one.
        notifyDataSetChanged()
    }

    /**
     * PropertyField rows use their own type value. ImageObject rows are imageList; an Attachment,
     * which onBindViewHolder shows as a file, is fileList. Anything else maps to eventContent.
     */
    override fun getItemViewType(position: Int): Int {
        // e.g. a PropertyField of type date returns PropertyType.date.value, which
        // onCreateViewHolder turns into a DateViewHolder.
        return when (val item = list[position]) {
            is PropertyField -> {
                item.type.value
            }
            is ImageObject -> {
                PropertyType.imageList.value
            }
            is Attachment -> {
                PropertyType.fileList.value
            }
            else -> {
                PropertyType.eventContent.value
            }
        }
    }

    /**
     * Inner holders keep a reference to the adapter; each looks up its views once by id, so its
     * layout must contain every id listed.
     */
    inner class BooleanViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = view.findViewById(R.id.label)
        val booleanSwitch: SwitchMaterial = view.findViewById(R.id.boolean_switch)
    }

    /**
     * Used for both list and multiSelectList rows; button is the optional search button.
     */
    inner class ListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = view.findViewById(R.id.label)
        val editText: EditText = view.findViewById(R.id.edit_text)
        val clear: ImageButton = view.findViewById(R.id.clear)
        val button: ImageButton = view.findViewById(R.id.button)
    }

    /**
     * editText is tapped to open a chooser rather than typed into, since only click listeners are
     * attached to it.
     */
    inner class DateViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = view.findViewById(R.id.label)
        val editText: EditText = view.findViewById(R.id.edit_text)
        val clear: ImageButton = view.findViewById(R.id.clear)
    }

    /**
     * Shared by single-line and multi-line rows; search is shown only on single-line rows with
     * showSearchButton set.
     */
    inner class TextViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = view.findViewById(R.id.label)
        val editText: EditText = view.findViewById(R.id.edit_text)
        val search: ImageButton = view.findViewById(R.id.search)
        val clear: ImageButton = view.findViewById(R.id.clear)
    }

    /**
     * image_list_container holds the ResizableImageView children added during bind.
     */
    class ImageAttachmentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val addButton: AppCompatButton = view.findViewById(R.id.add_attachment_button)
        val imageListContainer: LinearLayout = view.findViewById(R.id.image_list_container)
    }

    /**
     * The extension label uses the layout id extention as it stands in the resources.
     */
    class FileAttachmentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val extension: TextView = view.findViewById(R.id.extention)
        val deleteButton: ImageButton = view.findViewById(R.id.delete_button)
        val icon: ImageView = view.findViewById(R.id.icon)
    }
}
