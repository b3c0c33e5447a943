/*
 * Describes one field with a fixed id, label and PropertyType, plus a mutable value and a set of
 * display flags. Six constructors take ever longer argument lists. Each delegates to the
 * six-argument one for the shared fields, then assigns only its own extra flags, so any flag it
 * does not take keeps its default of false. The value is typed Any?, so code reading it must cast
 * it to whatever the field's type calls for.
 */
package tr.syvevex.uskudar.mobilvatandas.model

class PropertyField {
    val id: Int
    val label: String
	val type: PropertyType
	/**
	 * Can change after construction, unlike id, label and type.
	 */
	var value: Any? = null
	var description: String? = null
	var isMandatory: Boolean = false
	/**
	 * This and the later Boolean? flags can be set to null by a constructor argument, so readers
	 * must handle null as well as true and false.
	 */
	var isCustomField: Boolean? = false
	/**
	 * No constructor takes showPassword or showPasswordButton, so they change only by assignment
	 * after construction.
	 */
	var showPassword: Boolean = false
	var showPasswordButton: Boolean = false
	var isChecklistField: Boolean? = false
	var enableSectionButton: Boolean? = false
	var isReadOnly: Boolean? = false
	var showSearchButton: Boolean? = false
	/**
	 * Base constructor that every other one delegates to; it sets only the six shared fields.
	 */
	constructor(id: Int, label: String, type: PropertyType, value: Any?, description: String?, isMandatory: Boolean) {
		this.id = id
		this.label = label
		this.type = type
		this.value = value
		this.description = description
		this.isMandatory = isMandatory
	}

	constructor(
		id: Int,
		label: String,
		type: PropertyType,
		value: Any?,
		description: String?,
		isMandatory: Boolean,
		isCustomField: Boolean?
	) : this(id, label, type, value, description, isMandatory) {
		this.isCustomField = isCustomField
		// These assignments give the same false as the field defaults, so the result matches the
		// base constructor apart from isCustomField.
		this.enableSectionButton = false
		this.isChecklistField = false
	}

	constructor(
		id: Int,
		label: String,
		type: PropertyType,
		value: Any?,
		description: String?,
		isMandatory: Boolean,
		isCustomField: Boolean?,
		isChecklistField: Boolean?
	) : this(id, label, type, value, description, isMandatory) {
		this.isCustomField = isCustomField
		this.isChecklistField = isChecklistField
		this.enableSectionButton = false
	}

	constructor(
		id: Int,
		label: String,
		type: PropertyType,
		value: Any?,
		description: String?,
		isMandatory: Boolean,
		isCustomField: Boolean?,
		isChecklistField: Boolean?,
		enableSectionButton: Boolean?
	) : this(id, label, type, value, description, isMandatory) {
		this.isCustomField = isCustomField
		this.isChecklistField = isChecklistField
		this.enableSectionButton = enableSectionButton
	}

	constructor(
		id: Int,
		label: String,
		type: PropertyType,
		value: Any?,
		description: String?,
		isMandatory: Boolean,
		isCustomField: Boolean?,
		isChecklistField: Boolean?,
		enableSectionButton: Boolean?,
		isReadOnly: Boolean?
	) : this(id, label, type, value, description, isMandatory) {
		this.isCustomField = isCustomField
		this.isChecklistField = isChecklistField
		this.enableSectionButton = enableSectionButton
		this.isReadOnly = isReadOnly
	}

	/**
	 * Longest form; it is the only constructor that sets showSearchButton.
	 */
	constructor(
		id: Int,
		label: String,
		type: PropertyType,
		value: Any?,
		description: String?,
		isMandatory: Boolean,
		isCustomField: Boolean?,
		isChecklistField: Boolean?,
		enableSectionButton: Boolean?,
		isReadOnly: Boolean?,
		showSearchButton: Boolean?
	) : this(id, label, type, value, description, isMandatory) {
		this.isCustomField = isCustomField
		this.isChecklistField = isChecklistField
		this.enableSectionButton = enableSectionButton
		this.isReadOnly = isReadOnly
		this.showSearchButton = showSearchButton
	}

}
