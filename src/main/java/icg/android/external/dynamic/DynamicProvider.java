/*
 * Keeps dynamic tables in step with a schema served by the Cloud License endpoint, and stages
 * edits to their values before they reach the local database. manageDynamicFields registers the
 * modules and downloads their schema, rebuilding local tables whose version is newer. It then
 * loads each remaining module's tables into the static DynamicTable.TABLES map, which most lookups
 * here read. Edits flow from showDynamicEdition into addChangeToSave, which queues them in
 * changesToSave; saveEntity persists one table's queue and records each written value for export
 * through DynamicSync. loadDynamicValues must run before canSaveEntity or hasEmptyRequiredFields,
 * because it rebuilds the requiredValues list they check.
 */
package icg.android.external.dynamic;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;

import javax.inject.Singleton;

import icg.android.cloudlicense.CloudLicenseRequest;
import icg.android.database.models.dynamic.DynamicSync;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.external.module.ExternalModule;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.dynamicTables.DynamicTableImportExport;
import icg.tpv.entities.dynamicTables.DynamicTableImportExportList;
import icg.tpv.entities.dynamicTables.DynamicTableKeyValue;
import icg.tpv.entities.utilities.UuidUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance holds the pending-change and required-value lists, so edits queued from one
 * screen stay visible to later callers until they are saved or discarded.
 */
@Singleton
public class DynamicProvider  {

	private final DaoDynamicFields daoDynamicFields;
	/**
	 * Edits waiting to be written, matched by attribute id, table name and key values, and removed
	 * once persisted or discarded. The getter returns this same list object.
	 */
	private final List <PendingDynamicChange> changesToSave = new ArrayList<PendingDynamicChange>();
	/**
	 * Holds one entry per required, non-deleted field of the record last loaded by
	 * loadDynamicValues, with its stored value; canSaveEntity overwrites these values with queued
	 * edits before checking for blanks.
	 */
	private final List <PendingDynamicChange> requiredValues = new ArrayList<PendingDynamicChange>();
	/**
	 * Id under which the options popup is added as a custom view to the listener's frame.
	 */
	public static final int DYNAMIC_OPTIONS_POPUP = 500000;
	/**
	 * Created lazily by showDynamicEdition and set back to null by every discardEntityChanges
	 * call, so the next edit builds and registers a fresh popup.
	 */
	private OptionsPopup dynamicOptionsPopup;
	private final DynamicSync dynamicSync;


	@Inject
	public DynamicProvider(DaoDynamicFields daoDynamicFields, DynamicSync dynamicSync) {
		super();
		this.daoDynamicFields = daoDynamicFields;
		this.dynamicSync = dynamicSync;
	}

	public List<PendingDynamicChange> getChangesToSave() {
		return changesToSave;
	}

	/**
	 * Returns true only when at least one module's schema was downloaded; any download failure
	 * yields false, but the finally block still loads the local schema of the module ids that
	 * remain. Ids are appended to the static list on every call without a duplicate check.
	 * ConnectionException can still escape from loadSchemaFromLocal.
	 */
	public boolean manageDynamicFields(List<ExternalModule> externalModules) throws ConnectionException
	{
		// Serialises callers on this instance because the method changes the static module id list
		// and name map.
		synchronized (this) {
			// Rellenar ID's de módulos y sus nombres
			for(ExternalModule externalModule : externalModules)
			{
				DynamicSync.moduleIds.add(externalModule.apkId);
				DynamicTable.MODULE_NAMES.put(externalModule.apkId, externalModule.getName());
			}

			// Obtener el esquema de los módulos y guardarlos localmente

			boolean success = false;
			try
			{
				// Descargar el esquema de tablas desde la Cloud License
				List<Integer> downloadedModuleIds = downloadAndSaveNewSchema(DynamicSync.moduleIds);

				// Si algún módulo no nos devuelve el esquema se asume que no está disponible de momento
				// Se lo quitamos de la lista
				for (int i = DynamicSync.moduleIds.size() - 1; i >= 0; i--) {
					// Walking backwards lets remove(i) drop an entry without skipping the next
					// one. For example, ids [10, 20] with only 10 in the response leave [10], and
					// the name for 20 is removed too.
					Integer moduleId = DynamicSync.moduleIds.get(i);
					if (!downloadedModuleIds.contains(moduleId)) {
						DynamicTable.MODULE_NAMES.remove(moduleId);
						DynamicSync.moduleIds.remove(i);
					}
				}

				// An empty list after pruning counts as failure even though no exception occurred.
				success = !DynamicSync.moduleIds.isEmpty();
			}catch(Exception ex)
			{
				success = false;
			}
			finally
			{
				// Cargar desde local el esquema de los módulos disponibles
				loadSchemaFromLocal();
			}

			return success;
		}
	}

	/**
	 * Posts the ids as "externalDeviceList" and expects a "response" object keyed by module id,
	 * each key holding an array of table descriptors. Returns the ids whose array is non-empty.
	 * Each descriptor in the accepted group set is registered for import and export. The create
	 * and alter SQL runs and the stored schema and version are replaced only when the downloaded
	 * version is higher than the stored one. On failure it rethrows, unless
	 * WebserviceUtils.retyRequest accepts the exception, in which case it calls itself again with
	 * the same ids.
	 */
	private List<Integer> downloadAndSaveNewSchema(List<Integer> modules) throws Exception
	{
		List<Integer> downloadedModules = new ArrayList<Integer>();
		String url = "https://" + WebserviceUtils.getCurrentCloudlicense() + "/ICGCloudServerAgentJSON/services/hioposcloudweb/getExternalDeviceDatabaseDimensionsMap";

		JSONObject jsonObj = new JSONObject();
		JSONArray moduleList = new JSONArray();
		for (Integer moduleId : modules)
			moduleList.put(moduleId.intValue());
		jsonObj.put("externalDeviceList", moduleList);

		try {
			// Guardar las tablas dinamicas
			JSONObject modulesTable = CloudLicenseRequest.sendJsonPost(url, jsonObj.toString()).getJSONObject("response");

			Iterator<String> iter = modulesTable.keys();
			while(iter.hasNext())
			{
				String key = iter.next();
				JSONArray table = modulesTable.getJSONArray(key);

				// A key counts as downloaded when its array has any entry, even if the group
				// filter later skips every entry; a key that does not parse as an int makes the
				// whole call fail.
				if(table.length() > 0)
					downloadedModules.add(Integer.parseInt(key));

				for(int i = 0; i < table.length(); i++)
				{
					int groupId = table.getJSONObject(i).getInt("groupId");
					// The module id comes from each descriptor's deviceId, not from the response
					// key, and is what the table is stored under.
					int moduleId = table.getJSONObject(i).getInt("deviceId");

					// Descriptors whose group is outside this fixed list are ignored entirely:
					// they get no import or export registration and no local table.
					if (groupId != 1 &&
							groupId != 2 &&
							groupId != 9 &&
							groupId != 23 &&
							groupId != 47 &&
							groupId != 13 &&
							groupId != 22 &&
							groupId != 249 &&
							groupId != 300 &&
							groupId != 301 &&
							groupId != 3015 &&
							groupId != 12012 &&
							groupId != 5 &&
							groupId != 194 &&
							groupId != 192 &&
							groupId != 195 &&
							groupId != 12010 &&
							groupId != 196 &&
							groupId != 8 &&
							groupId != 343 &&
							groupId != 198 &&
							groupId != 344 &&
							groupId != 345 &&
							groupId != 50 &&
							groupId != 21 &&
							groupId != 87 &&
							groupId != 226 &&
							groupId != 35 &&
							groupId != 19152 &&
							groupId != 19153)
						continue;

					DynamicTable table2 = createTableFromJson(table.getJSONObject(i), moduleId);
					int version = table.getJSONObject(i).getInt("version");

					// Registration happens for every accepted table on each download, before the
					// version check and independent of it, so DynamicSync learns of tables that
					// are already up to date.
					addTableToImport(table2);
					addTableToExport(table2);

					//si no existe directamente internamente tiene la versión 1000000
					if(version>getLocalModuleGroupVersion(groupId,moduleId))
					{
						// Crear tabla física
						daoDynamicFields.executeDynamicSQL(table2.getCreateTableSQL());

						// Crear nuevas columnas y modificar las existentes
						List<String> columnNames = daoDynamicFields.getExistingColumns(table2.getName());
						// The CREATE statement runs first so the column list can be read even for
						// a new table. getAlterTableSQL receives the existing names to decide
						// which statements to emit.
						List<String> alterLines = table2.getAlterTableSQL(columnNames);
						for (String line : alterLines)
							daoDynamicFields.executeDynamicSQL(line);

						// The stored schema is replaced, not merged: allowed values and the table
						// row are deleted before the fresh definition is saved.
						daoDynamicFields.removeAllowedValuesFromTable(table2);
						daoDynamicFields.removeDynamicTable(moduleId, table2.getGroupId());
						daoDynamicFields.saveDynamicTable(moduleId, table2);

						// Apuntar la versión del módulo
						if (daoDynamicFields.moduleExists(moduleId, groupId)) {
							// The version is written last, so a failure in any earlier step keeps
							// the old version, and the tables are rebuilt on the next download.
							daoDynamicFields.updateModuleVersion(moduleId, groupId, version);
						} else {
							daoDynamicFields.insertModuleVersion(moduleId, groupId, version);
						}
					}
				}
			}

			return downloadedModules;
		}catch(Exception ex)
		{
			// When retyRequest declines, the exception propagates to manageDynamicFields, which
			// turns it into false.
			if(!WebserviceUtils.retyRequest(ex,"cloudlicense.example"))
				throw ex;

			// A retry restarts the whole download. The version check keeps tables already updated
			// in the failed pass from being rebuilt again.
			return downloadAndSaveNewSchema(modules);
		}
	}

	/**
	 * Adds an import descriptor listing the table's non-deleted key fields and its other
	 * non-deleted fields. One fixed set of groups is always imported, and a further set only while
	 * DynamicSync reports it is initialising; other groups get no import entry.
	 */
	private void addTableToImport(DynamicTable table)
	{
		int groupId = table.getGroupId();

		boolean insertInTable = (groupId == 1 || groupId == 2
				|| groupId == 9 || groupId == 13
				|| groupId == 23 || groupId == 47 || groupId == 22
				|| groupId == 50 || groupId == 21 || groupId == 87
				|| groupId == 226 || groupId == 35);

		if(dynamicSync.isInitializating())
		{
			insertInTable |= (groupId == 5 || groupId == 194 ||
					groupId == 192 || groupId == 195 ||
					groupId == 12010 || groupId == 196 ||
					groupId == 8 || groupId == 343 ||
					groupId == 198 || groupId == 344 ||
					groupId == 345 || groupId == 19152 ||
					groupId == 19153);
		}

		if (insertInTable)
		{
			DynamicTableImportExport table2 = new DynamicTableImportExport();
			table2.setTableName(table.getName());
			dynamicSync.getTablesToImport().getRegisters().add(table2);

			for (DynamicField field : table.getFields())
			{
				if (field.isDeleted())
					continue;

				DynamicTableKeyValue dynamicField = new DynamicTableKeyValue();
				dynamicField.setKey(field.getFieldName());
				// Key fields carry only their name; other fields also carry their type.
				if (field.isPk())
				{
					table2.getPks().add(dynamicField);
				} else
				{
					dynamicField.setFieldType(field.getType());
					table2.getFields().add(dynamicField);
				}
			}
		}
	}

	private void addTableToExport(DynamicTable table)
	{
		// Registers an empty export list under the table name; addLineToTableToExport only queues
		// lines for names registered here.
		dynamicSync.getTablesToExport().put(table.getName(), new DynamicTableImportExportList());
	}

	/**
	 * Queues one export row holding a single field value and the table's key values; tables never
	 * registered by addTableToExport are silently ignored. pks must hold one value per non-deleted
	 * key field, in field order, or pks.get throws.
	 */
	public void addLineToTableToExport(DynamicTable table, String fieldName, List<Object> pks, Object value, String type)
	{
		if (dynamicSync.getTablesToExport().containsKey(table.getName()))
		{
			DynamicTableImportExport table2 = new DynamicTableImportExport();
			table2.setTableName(table.getName());

			DynamicTableKeyValue dynamicField = new DynamicTableKeyValue();
			dynamicField.setKey(fieldName);
			dynamicField.setFieldType(type);

			// Boolean values are normalised: "true" in any case or "1" give true, and anything
			// else, including null, gives false. For example, "0" gives false and "TRUE" gives
			// true.
			if(type.equalsIgnoreCase("BOOLEAN"))
				dynamicField.setValue(value != null && ("true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString())));
			else
				dynamicField.setValue(value);
			table2.getFields().add(dynamicField);

			int i = 0;
			for (DynamicField field : table.getFields())
			{
				if(field.isDeleted())
					continue;

				if (field.isPk())
				{
					DynamicTableKeyValue dynamicField2 = new DynamicTableKeyValue();
					dynamicField2.setKey(field.getFieldName());
					dynamicField2.setValue(pks.get(i));
					table2.getPks().add(dynamicField2);
					i++;
				}
			}

			dynamicSync.getTablesToExport().get(table.getName()).getRegisters().add(table2);
		}
	}

	/**
	 * Arguments reach the DAO as (localId, groupId), the reverse of this method's order. When the
	 * lookup throws, 1000000 is returned, so the caller rebuilds only if the downloaded version is
	 * above that.
	 */
	private int getLocalModuleGroupVersion(int groupId,int localId)
	{
		try
		{
			return daoDynamicFields.getModuleVersion(localId, groupId);
		}
		catch(Exception ex)
		{
			return 1000000;
		}
	}

	/**
	 * Replaces each listed module's entry in the static TABLES map with tables read from the local
	 * database; modules not in moduleIds keep whatever entry they had.
	 */
	private void loadSchemaFromLocal() throws ConnectionException {
		for (int moduleId : DynamicSync.moduleIds)
			DynamicTable.TABLES.put(moduleId, daoDynamicFields.loadDynamicTables(moduleId));
	}

	/**
	 * Any DAO failure is reported as no visible fields, which makes showDynamicEdition do nothing.
	 */
	public boolean hasVisibleDynamicFieldsInGroup(int groupId)
	{
		try
		{
			return daoDynamicFields.hasDynamicFieldsInGroup(groupId);
		}
		catch(Exception ex)
		{
			return false;
		}
	}

	/**
	 * Searches every loaded module and matches either the bare name or the name with the module id
	 * appended. For example, "Product" matches both "Product" and "Product7" in module 7, so one
	 * call can return a table from each module.
	 */
	public List<DynamicTable> getDynamicTableByName(String name)
	{
		List <DynamicTable> ret = new ArrayList<DynamicTable>();

		for (int moduleId : DynamicTable.TABLES.keySet())
		{
			for (DynamicTable table : DynamicTable.TABLES.get(moduleId))
			{
				if (name.equals(table.getName()) || (name + moduleId).equals(table.getName()))
					ret.add(table);
			}
		}

		return ret;
	}

	/**
	 * Delegates to DynamicSync; the methods here use this overload for single-module lookups.
	 */
	public DynamicTable getDynamicTableByName(String name, int moduleId)
	{
		return dynamicSync.getDynamicTableByName(name, moduleId);
	}

	/**
	 * Builds the table from dimensionId, groupId and its fields array. The name is not read from
	 * the JSON but set by setNameByGroupId from the module and group ids.
	 */
	private DynamicTable createTableFromJson(JSONObject objectJson, int moduleId) throws JSONException {
		DynamicTable table = new DynamicTable();
		table.setDimensionId(objectJson.getInt("dimensionId"));
		table.setGroupId(objectJson.getInt("groupId"));

		table.setModuleId(moduleId);
		table.setNameByGroupId(moduleId, table.getGroupId());

		JSONArray fieldsArray = objectJson.getJSONArray("fields");
		for (int i = 0; i < fieldsArray.length(); i++) {
			JSONObject fieldJson = fieldsArray.getJSONObject(i);
			DynamicField field = createFromJson(fieldJson, moduleId, table.getGroupId(), table.getDimensionId());
			table.getFields().add(field);
		}

		return table;
	}

	/**
	 * The keys read with get are mandatory, and a missing one raises JSONException, which aborts
	 * the download. required, mandatoryPrint and password are optional and keep the field's
	 * defaults when absent. Device, dimension and group ids come from the caller, not from the
	 * field JSON.
	 */
	private DynamicField createFromJson(JSONObject objectJson, int moduleIdParameter, int groupId, int dimensionId) throws JSONException
	{
		DynamicField field = new DynamicField();
		field.setDeviceId(moduleIdParameter);
		field.setDimensionId(dimensionId);
		field.setGroupId(groupId);
		field.setAttributeId(objectJson.getInt("attributeId"));
		field.setFieldName(objectJson.getString("fieldName"));
		field.setPosition(objectJson.getInt("position"));
		field.setLabel(objectJson.getString("label"));
		field.setType(objectJson.getString("type"));
		field.setLength(objectJson.getInt("length"));
		field.setValueType(objectJson.getInt("valueTypeId"));
		field.setDefaultValue(objectJson.getString("defaultValue"));
		field.setMinimumValue(objectJson.getString("minValue"));
		field.setMaximumValue(objectJson.getString("maxValue"));
		field.setDimensionSelectorId(objectJson.getInt("dimensionSelectorId"));
		field.setPk(objectJson.getBoolean("pk"));
		field.setDeleted(objectJson.getBoolean("deleted"));
		field.setDimensionIdParent(objectJson.getInt("dimensionIdParent"));
		field.setAttributeIdParent(objectJson.getInt("attributeIdParent"));
		field.setVisible(objectJson.getBoolean("visible"));

		if (objectJson.has("required"))
			field.setRequired(objectJson.getBoolean("required"));

		if (objectJson.has("mandatoryPrint"))
			field.setMustPrint(objectJson.getBoolean("mandatoryPrint"));

		if (objectJson.has("password"))
			field.setPassword(objectJson.getBoolean("password"));

		JSONArray allowedValuesJson = objectJson.getJSONArray("allowedValues");
		for (int i = 0; i < allowedValuesJson.length(); i++)
		{
			JSONObject allowedValueJson = allowedValuesJson.getJSONObject(i);
			String value = allowedValueJson.getString("value");
			String label = allowedValueJson.getString("label");
	
			// An empty label falls back to the value, keeping allowedLabels the same length as
			// allowedValues for the popup.
			if (label == null || label.isEmpty())
				label=value;
					
			field.getAllowedValues().add(value);
			field.getAllowedLabels().add(label);
		}
		return field;
	}

	/**
	 * When no loaded table has the attribute (-1), the edit is dropped without any error shown.
	 */
	public void addChangeToSave(String tableName, int attributeId, Object newValue, List<Object> pks, OnDynamicFieldEditListener onDynamicFieldEditListener)
	{
		int moduleId = getModuleFromAttributeId(attributeId);
		if(moduleId>0)
			addChangeToSave(tableName, attributeId, newValue, pks, onDynamicFieldEditListener,moduleId);
	}

	/**
	 * Replaces any queued change for the same attribute and keys, sets the in-memory field to the
	 * new value while keeping the previous one, then queues the change. GUID fields reject values
	 * that are not valid UUIDs, showing an error and returning false.
	 */
	public boolean addChangeToSave(String tableName, int attributeId, Object newValue, List<Object> pks, OnDynamicFieldEditListener onDynamicFieldEditListener,int moduleId)
	{
		// The module id is appended because discardEntityChanges compares the given name with each
		// pending change's getFullTableName.
		discardEntityChanges(tableName + moduleId, attributeId, pks,moduleId);

		DynamicTable table = getDynamicTableByName(tableName,moduleId);
		String type = "";
		for (DynamicField field : table.getFields())
		{
			if (field.getAttributeId() == attributeId)
			{
				field.setPreviousValue(field.getValue());
				field.setValue(newValue);
				type = field.getType();
				break;
			}
		}

		// type stays empty when no field has this attribute id, so the GUID check and date
		// formatting are then skipped.
		if (type.equals("GUID") && !UuidUtils.isValidUUID(newValue.toString()))
		{
			onError(new Exception(MsgCloud.getMessage("InvalidValue")), onDynamicFieldEditListener);
			return false;
		}

		PendingDynamicChange pendingChange = new PendingDynamicChange();
		pendingChange.setAttributeId(attributeId);
		pendingChange.setTableName(tableName);
		pendingChange.setModuleId(moduleId);
		pendingChange.setPks(pks);
		// The activity and listener are kept so errors during a later save are shown on the screen
		// that made the edit.
		pendingChange.setActivity(onDynamicFieldEditListener.getOwnerActivity());
		pendingChange.setListener(onDynamicFieldEditListener);

		// Dates are stored as text, DATE as yyyy-MM-dd and TIME as HH:mm:ss; for example, a Date
		// at 14:07:30 becomes "14:07:30" for a TIME field.
		if(newValue instanceof Date && (type.equals("DATE") || type.equals("TIME")))
		{
			String format = type.equals("DATE") ? "yyyy-MM-dd" : "HH:mm:ss";
			SimpleDateFormat dateformat = new SimpleDateFormat(format, Locale.getDefault());
			pendingChange.setValue(dateformat.format((Date) newValue));
		}
		else
		{
			pendingChange.setValue(newValue);
		}

		changesToSave.add(pendingChange);
		return true;
	}

	/**
	 * Records a required field's current value; no keys or activity are stored, since
	 * canSaveEntity matches these entries only by attribute id.
	 */
	private void addInitialValue(DynamicTable table, int attributeId, Object previousValue, OnDynamicFieldEditListener onDynamicFieldEditListener)
	{
		int moduleId = getModuleFromAttributeId(attributeId);
		
		PendingDynamicChange pendingChange = new PendingDynamicChange();
		pendingChange.setAttributeId(attributeId);
		pendingChange.setTableName(table.getName());
		pendingChange.setModuleId(moduleId);
		pendingChange.setListener(onDynamicFieldEditListener);
		pendingChange.setValue(previousValue);
		requiredValues.add(pendingChange);
	}

	/**
	 * Compares against the plain table name passed to addChangeToSave, not the name from
	 * getFullTableName that saveEntity uses.
	 */
	public boolean hasDynamicChangesToSave(String tableName)
	{
		for (int i = 0; i < changesToSave.size(); i++)
		{
			PendingDynamicChange pendingChange = changesToSave.get(i);

			if (pendingChange.getTableName().equals(tableName))
				return true;
		}

		return false;
	}

	/**
	 * Rewrites the keys of queued changes when a record's keys change, so saveEntity writes them
	 * under the new keys; tableName is compared with getFullTableName.
	 */
	public void replaceNewEntityPks(String tableName, List<Object> currentPks, List<Object> newPks)
	{
		for (int i = 0; i < changesToSave.size(); i++)
		{
			PendingDynamicChange pendingChange = changesToSave.get(i);

			if (pendingChange.getFullTableName().equals(tableName)&&pksMatches(pendingChange.getPks(),currentPks))
				pendingChange.setPks(newPks);
		}
	}

	/**
	 * Fills each required entry with the value of the first queued change for the same attribute
	 * id, whatever its table or keys. It then fails on the first entry still null or empty,
	 * showing a RequiredField message through that entry's listener. An entry whose attribute is
	 * not a field of the named table is not reported.
	 */
	public boolean canSaveEntity(String tableName,int moduleId)
	{
		DynamicTable table = getDynamicTableByName(tableName,moduleId);

		for (PendingDynamicChange newPendingValue : requiredValues)
		{
			for (PendingDynamicChange pendingChange : changesToSave)
			{
				if (newPendingValue.getAttributeId() == pendingChange.getAttributeId())
				{
					newPendingValue.setValue(pendingChange.getValue());
					break;
				}
			}

			if (newPendingValue.getValue() == null || newPendingValue.getValue().equals(""))
			{
				for (DynamicField field : table.getFields())
				{
					if (field.getAttributeId() == newPendingValue.getAttributeId())
					{
						Exception exception = new Exception(MsgCloud.getMessage("RequiredField") + " " + field.getFieldName());
						onError(exception, newPendingValue.getListener());
						return false;
					}
				}


			}
		}
		return true;
	}

	/**
	 * Persists every queued change whose full table name matches and removes each one that
	 * succeeds; failed changes stay queued and make the result false.
	 */
	public boolean saveEntity(String tableName,int moduleId)
	{
		DynamicTable table = getDynamicTableByName(tableName,moduleId);

		boolean allOk = true;
		for (int i = 0; i < changesToSave.size(); i++)
		{
			PendingDynamicChange pendingChange = changesToSave.get(i);

			if (pendingChange.getFullTableName().equals(tableName))
			{
				if(persistDynamicValue(table, pendingChange.getAttributeId(), pendingChange.getPks(), pendingChange.getSQLValue(), pendingChange.getListener()))
				{
					changesToSave.remove(pendingChange);
					// Stepping i back after a removal keeps the loop from skipping the change that
					// moved into slot i.
					i--;
				}
				else
					allOk = false;
			}
		}

		return allOk;
	}

	/**
	 * Discards the table's queued changes for every known module, using -1 as the match-all
	 * attribute id.
	 */
	public void discardEntityChanges(String tableName)
	{
		for (int moduleId : DynamicSync.moduleIds) 
		    discardEntityChanges(tableName + moduleId, -1, null, moduleId);
	}

	/**
	 * Removes matching changes and restores each affected field to its previous value. With
	 * attributeId -1 every change of the table goes and pks is not consulted, which lets the
	 * one-argument overload pass null.
	 */
	public void discardEntityChanges(String tableName, int attributeId, List<Object> pks, int moduleId)
	{

		// Dropping the popup here makes showDynamicEdition recreate it for the next edit.
		dynamicOptionsPopup=null;

		DynamicTable table = getDynamicTableByName(tableName,moduleId);

		for (int i = 0; i < changesToSave.size(); i++)
		{
			PendingDynamicChange pendingChange = changesToSave.get(i);
			if (pendingChange.getFullTableName().equals(tableName))
			{
				if ((pendingChange.getAttributeId() == attributeId && pksMatches(pendingChange.getPks(), pks)) || attributeId == -1)
				{
					for (DynamicField field : table.getFields())
					{
						if (field.getAttributeId() == pendingChange.getAttributeId())
						{
							field.setValue(field.getPreviousValue());
							break;
						}
					}

					changesToSave.remove(pendingChange);
					// Same index step-back as in saveEntity, for the same reason.
					i--;
				}
			}
		}
	}

	/**
	 * Lists match when they have the same size and each pair has equal string forms, so 5 and "5"
	 * match, as do a UUID and its text.
	 */
	private boolean pksMatches(List<Object> pksCurrentList, List<Object> pksChangeList)
	{
		if (pksCurrentList.size() != pksChangeList.size())
			return false;

		for (int i = 0; i < pksCurrentList.size(); i++)
		{
			Object pkCurrent = pksCurrentList.get(i);
			Object pkChange = pksChangeList.get(i);
			if (pkCurrent instanceof UUID)
			{
				if (!pkCurrent.toString().equals(pkChange.toString()))
					return false;
			} else
			{
				if (!String.valueOf(pkCurrent).equals(String.valueOf(pkChange)))
					return false;
			}
		}

		return true;
	}

	/**
	 * A null or empty value is refused when the field is required. Otherwise the row is updated
	 * when one exists for the keys, or inserted with the keys plus this value. Any failure is
	 * shown through the listener and returns false, leaving the change queued.
	 */
	private boolean persistDynamicValue(DynamicTable table, int attributeId, List<Object> pks, Object value, OnDynamicFieldEditListener listener)
	{
		try
		{
			if (value == null || value.equals(""))
			{
				boolean required = false;
				String fieldName = "";
				for (DynamicField field : table.getFields())
				{
					if (field.getAttributeId() == attributeId)
					{
						required = field.isRequired();
						fieldName = field.getFieldName();
						break;
					}
				}

				if (required)
					throw new Exception(MsgCloud.getMessage("RequiredField") + " " + fieldName);
			}

			if (hasDynamicValue(table, pks))
			{
				List<Object> newValues = new ArrayList<Object>();
				newValues.add(value);
				updateDynamicValue(table, attributeId, newValues, pks);
			} else
			{
				HashMap<Integer, Object> fields = new HashMap<Integer, Object>();

				// Keys are mapped by position to the first pks.size() fields of the table, so the
				// key fields must come first; for example, pks [12, "A"] fill fields 0 and 1.
				for (int i = 0; i < pks.size(); i++)
				{
					DynamicField field = table.getFields().get(i);
					fields.put(field.getAttributeId(), pks.get(i));
				}

				fields.put(attributeId, value);
				insertDynamicValue(table, fields);
			}

			// Esto hay que enviarlo a la web en la siguiente sincro
			for (DynamicField field : table.getFields())
			{
				if (field.getAttributeId() == attributeId)
				{
					// Only a successful write reaches this point, so a failed change is never
					// exported.
					addLineToTableToExport(table, field.getFieldName(), pks, value, field.getType());
					break;
				}
			}

			return true;
		} catch (Exception ex)
		{
			onError(ex, listener);
		}

		return false;
	}

	/**
	 * Fills the fields from the stored row for pks and rebuilds requiredValues from the required,
	 * non-deleted fields. It then overlays queued changes for the same keys so the fields show
	 * unsaved edits. Each required entry captures the stored value, taken before the overlay.
	 */
	public void loadDynamicValues(DynamicTable table, List<Object> pks, OnDynamicFieldEditListener listener)
	{
		try
		{
			daoDynamicFields.loadDynamicValues(table, pks);

			requiredValues.clear();
			for (DynamicField field : table.getFields())
			{
				if (field.isRequired() && !field.isDeleted())
					addInitialValue(table, field.getAttributeId(), field.getValue(), listener);

				for (PendingDynamicChange pendingChange : changesToSave)
				{
					if (pendingChange.getAttributeId() == field.getAttributeId() && pksMatches(pks, pendingChange.getPks()))
						field.setValue(pendingChange.getValue());
				}
			}
		} catch (Exception ex)
		{
			onError(ex, listener);
		}
	}

	/**
	 * Reads requiredValues as left by the last loadDynamicValues or canSaveEntity call, without
	 * consulting changesToSave.
	 */
	public boolean hasEmptyRequiredFields()
	{
		for (PendingDynamicChange pendingChange : requiredValues)
		{
			if (pendingChange.getValue() == null || pendingChange.getValue().equals(""))
				return true;
		}

		return false;
	}

	private boolean hasDynamicValue(DynamicTable table, List<Object> pks) throws Exception
	{
		return daoDynamicFields.hasDynamicValue(table, pks);
	}

	private void insertDynamicValue(DynamicTable table, HashMap<Integer, Object> fields) throws Exception
	{
		daoDynamicFields.insertDynamicValue(table, fields);
	}

	private void updateDynamicValue(DynamicTable table, int attributeId, List<Object> values, List<Object> pks) throws Exception
	{
		daoDynamicFields.updateDynamicValue(table, attributeId, values, pks);
	}

	/**
	 * Nothing happens when no loaded table has the attribute.
	 */
	public void showDynamicEdition(int attributesGroupId,String dynamicTableName,int attributeId,Object oldValue,Object newValue,OnDynamicFieldEditListener dynamicListener, List<Object> pks)
	{
		int moduleId = getModuleFromAttributeId(attributeId);
		if(moduleId>0)
			showDynamicEdition(attributesGroupId, dynamicTableName, attributeId, oldValue, newValue, dynamicListener, pks, moduleId);
	}

	/**
	 * Opens the editor that matches the field: the options popup for value type 3, the keyboard
	 * activity for text and numbers, or date and time pickers. Booleans are toggled at once. The
	 * keyboard returns its result through the activity, and the pickers and popup through the
	 * listener's callbacks.
	 */
	public void showDynamicEdition(int attributesGroupId,String dynamicTableName,int attributeId,Object oldValue,Object newValue,OnDynamicFieldEditListener dynamicListener, List<Object> pks,int moduleId)
	{
		if (hasVisibleDynamicFieldsInGroup(attributesGroupId))
		{
			DynamicTable table = getDynamicTableByName(dynamicTableName,moduleId);
			if (dynamicOptionsPopup == null)
			{
				// Built once, then added to the frame hidden and centred, so later edits only
				// refill and show it.
				dynamicOptionsPopup = new OptionsPopup(dynamicListener.getOwnerActivity(), null);

				dynamicOptionsPopup.setOnOptionsPopupListener(dynamicListener.getOptionsPopupListener());
				dynamicListener.getFrame().addCustomView(DYNAMIC_OPTIONS_POPUP, 430, 110, dynamicOptionsPopup);
				dynamicOptionsPopup.hide();
				dynamicOptionsPopup.centerInScreen();
			}

			// The listener is told about the edit before any editor opens.
			dynamicListener.manageDynamicFieldEdition(oldValue,newValue,attributeId);

			for (DynamicField field : table.getFields())
			{
				if(field.isDeleted())
					continue;

				if (field.isVisible() && attributeId == field.getAttributeId())
				{
					// Tipo de valor 3: lista de valores permitidos
					if(field.getValueType() == 3)
					{
						showPopupForDynamicField(field.getLabel(), field.getAllowedValues(),field.getAllowedLabels());
						return;
					}

					// Without a key of at least 0 the record counts as new, so the field's loaded
					// value is not used as the starting value; a queued change for the same keys
					// still overrides.
					boolean hasPks = hasPrimaryKeyValues(pks);

					String value = "";
					if (hasPks && field.getValue()!=null)
						value = field.getValue().toString();

					for (PendingDynamicChange change : changesToSave)
					{
						if(pksMatches(pks, change.getPks()) && change.getAttributeId()==field.getAttributeId())
						{
							value = change.getValue() != null ? change.getValue().toString() : "";
							break;
						}
					}

					switch (field.getType())
					{
						case "STRING":
						case "GUID":
						case "TEXT":
						{
							showKeyboardForDynamicField(field, value, false, dynamicListener.getOwnerActivity());
							break;
						}
						case "INTEGER":
						case "LONG":
						case "FLOAT":
						{
							// Numeric editors start from "0" instead of an empty string.
							if (value.isEmpty())
								value = "0";

							showKeyboardForDynamicField(field, value, true, dynamicListener.getOwnerActivity());
							break;
						}
						case "DATE":
						case "TIME":
						{
							String format = field.getType().equals("DATE") ? "yyyy-MM-dd" : "HH:mm:ss";
							SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
							Date date;

							try
							{
								// An empty or unparsable value starts the picker at the current
								// moment.
								date = value.isEmpty() ? new Date() : dateFormat.parse(value);
							} catch (ParseException e)
							{
								date = new Date();
							}

							if (field.getType().equals("DATE"))
								showDatePickerFormDynamicField(date, dynamicListener.getOwnerActivity(), dynamicListener.getDateListener());
							else
								showTimePickerForDynamicField(date, dynamicListener.getOwnerActivity(), dynamicListener.getTimeListener());

							break;
						}
						case "BOOLEAN":
						{
							// Both "1"/"0" and "true"/"false" are read, and the inverted value is
							// queued at once. For example, "1" reads as true and queues false, and
							// an empty value reads as false and queues true.
							if(value.isEmpty())
								value = "False";

							boolean currentValue = false;
							if(value.equals("0")||value.equals("1"))
							{
								if(Integer.parseInt(value)>0)
									currentValue = true;
							}
							else
								currentValue = Boolean.parseBoolean(value);

							changeBooleanValueForDynamicField(dynamicTableName, field.getAttributeId(), !currentValue, pks,dynamicListener,moduleId);
							break;
						}
					}

					break;
				}
			}
		}
	}

	/**
	 * True when any key is an Integer, or a String parsing to an integer, of at least 0. A String
	 * that is not an integer throws NumberFormatException, and keys of other types are not
	 * counted.
	 */
	public boolean hasPrimaryKeyValues(List<Object> pks)
	{
		for (Object pk : pks)
		{
			if(pk instanceof Integer)
			{
				if((Integer) pk > -1)
					return true;
			}
			else
			{
				if(pk instanceof String)
				{
					if(Integer.parseInt((String)pk) > -1)
						return true;
				}
			}
		}

		return false;
	}

	/**
	 * The request code comes from DynamicField.getRequestCodeFromAttributeId, so the activity
	 * result can be tied back to this attribute.
	 */
	private void showKeyboardForDynamicField(DynamicField field, String value, boolean isNumeric, Activity activity)
	{
		Intent i = new Intent(activity, keyboardInputActivity.class);

		// add the parameters
		i.putExtra("caption", field.getLabel());
		i.putExtra("maxLength", field.getLength());
		// A value longer than a positive maximum length is not prefilled; for example, length 5
		// with "abcdef" opens empty. A length of 0 or less skips this check.
		i.putExtra("defaultValue", (value.length() > field.getLength() && field.getLength() > 0) ? "" : value);
		i.putExtra("isNumeric", isNumeric);
		i.putExtra("passwordMode", field.isPassword());

		// start the activity
		int requestCode = DynamicField.getRequestCodeFromAttributeId(field.getAttributeId());
		activity.startActivityForResult(i, requestCode);
	}

	/**
	 * Options are numbered from 1 in list order, each with its label and allowed value; the popup
	 * must already exist, which showDynamicEdition ensures.
	 */
	private void showPopupForDynamicField(String fieldName,List<String> allowedValues,List<String> allowedLabels)
	{
		dynamicOptionsPopup.setTitle(fieldName.toUpperCase());

		dynamicOptionsPopup.clearOptions();
		for (int i = 0; i < allowedValues.size(); i++)
			dynamicOptionsPopup.addOption(i + 1, allowedLabels.get(i), allowedValues.get(i));

		dynamicOptionsPopup.show();
	}

	private void showDatePickerFormDynamicField(Date currentDate, Activity activity, DatePickerDialog.OnDateSetListener dateSetListener)
	{
		// show the date picker
		Calendar calendar = Calendar.getInstance();
		// Calendar months are zero-based, as DatePickerDialog expects, so the month passes through
		// unchanged.
		calendar.setTime(currentDate);

		// launch datePickerDialog
		DatePickerDialog dateDialog = new DatePickerDialog(activity, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dateDialog.show();
	}

	/**
	 * Booleans go through the normal queue, so they still need saveEntity like any other edit.
	 */
	private void changeBooleanValueForDynamicField(String entityName,int attributeId,Boolean value,List<Object> pks,OnDynamicFieldEditListener listener,int moduleId)
	{
		addChangeToSave(entityName,attributeId,value,pks,listener,moduleId);
	}

	private void showTimePickerForDynamicField(Date currentDate, Activity activity,TimePickerDialog.OnTimeSetListener timeSetListener)
	{
		// show the time picker
		Calendar calendar = Calendar.getInstance();
		// The dialog uses a 24-hour clock unless MsgCloud.getLanguageId() returns 2.
		calendar.setTime(currentDate);

		// launch time TimePickerDialog
		TimePickerDialog timeDialog = new TimePickerDialog(activity, timeSetListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), MsgCloud.getLanguageId()!=2);
		timeDialog.show();
	}

	/**
	 * The message is posted to the owner activity's UI thread, so callers on other threads can use
	 * it. With no listener, activity or message box, the error is dropped silently.
	 */
	private void onError(Exception ex, OnDynamicFieldEditListener listener)
	{
		if (listener != null && listener.getOwnerActivity() != null)
		{
			listener.getOwnerActivity().runOnUiThread(() ->
			{
				if (listener.getMessageBox() != null)
					listener.getMessageBox().show(MsgCloud.getMessage("Warning"), ex.getMessage());
			});
		}
	}

	/**
	 * Returns the first module whose loaded tables contain a field with this attribute id, or -1.
	 * If several modules hold the id, the map's key order decides which one is returned.
	 */
	public int getModuleFromAttributeId(int attributeId)
	{
		for (int moduleId : DynamicTable.TABLES.keySet())
		{
			for (DynamicTable table : DynamicTable.TABLES.get(moduleId) )
			{
				for (DynamicField field : table.getFields()) 
				    if (field.getAttributeId() == attributeId)
				        return moduleId;
			}
		}

		return -1;
	}
}
