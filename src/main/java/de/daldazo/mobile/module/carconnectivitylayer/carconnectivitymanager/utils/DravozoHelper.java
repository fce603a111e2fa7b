/*
 * Copies values between Dravozo DataElements and CCL DataObjects. evalDataElement fills a
 * DataObject from an element and recurses into object and list elements to build child DataObjects
 * with extended URLs. evalDataObjectUrl builds the CCL URL for an element. getDravozoDataObject
 * goes the other way for map-valued objects, using evalDravozoType and evalDravozoValue to infer
 * each child's type and value.
 */
package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.utils;

import android.location.Location;

import de.dravozo.DataElement;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CCLAppLogger;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.exception.InvalidUrlException;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DataObjectUrl;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Converts between Dravozo DataElements and CCL DataObjects in both directions.
 */
public class DravozoHelper {
	
	private static final String TAG = DravozoHelper.class.getSimpleName();

	// Dravozo element types used below: 0/7 numeric, 1 boolean, 2/6 object, 3/4/8 string, 5 object list, 9 date
	private int evalDravozoType(DataObject obj) {
		// With an object value, a HashMap gives 6, a List gives 5, a Location gives -1, and
		// anything else gives 0.
		if (obj.objectValue != null) {
			if (obj.objectValue instanceof HashMap) {
				return 6;
			} else if (obj.objectValue instanceof List<?>) {
				return 5;
			} else if (obj.objectValue instanceof Location) {
				return -1;
			}
		} else {
			// Without an object value, stringValue must be non-null. "true" or "false" gives
			// boolean type 1, and "abc" with doubleValue 0 gives string type 4. "0.0" with 0, or
			// "12" with 12, gives numeric type 0.
			if (obj.stringValue.equals("true") || obj.stringValue.equals("false"))
				return 1;
			else if (obj.doubleValue == 0 && !obj.stringValue.startsWith("0"))
				return 4;
			else
				return 0;
		}
		
		return 0;
	}

	private Object evalDravozoValue(DataObject obj, int dravozoType) {
		Object value = null;
		
		switch (dravozoType) {
		case 0:
		case 7:
			value = obj.doubleValue;
			break;
		case 1:
			// Booleans come from doubleValue, not the string, which matches evalDataElement
			// storing true as 1 and false as 0.
			value = (obj.doubleValue != 0);
			break;
		case 9:
			value = new Date((long) obj.doubleValue);
			break;
		case 3:
		case 4:
		case 8:
			value = obj.stringValue;
			break;
		case 6:
			break;
		case 5:
			break;
		}
		
		return value;
	}
	
	public boolean evalDataElement(DataElement element, DataObject beObj) {
		
		// Only elements in STATE_OK are copied. Otherwise beObj is left untouched and false is
		// returned. Unlisted types leave the values unchanged but still return true.
		if (element.getState() != DataElement.STATE_OK) {
			return false;
		}
				
		switch (element.getType()) {
			case 0:
			case 7:
				beObj.doubleValue = element.getValueAsDouble();
				beObj.stringValue = element.getValueAsString();
				break;
			case 1:
				beObj.doubleValue = (element.getValueAsBoolean()) ? 1 : 0;
				beObj.stringValue = (element.getValueAsBoolean()) ? "true" : "false";
				break;
			case 3:
			case 4:
			case 8:
				beObj.doubleValue = 0;
				beObj.stringValue = element.getValueAsString();
				break;
			case 9:
				// Dates travel as epoch milliseconds in doubleValue, which evalDravozoValue turns
				// back into a Date for type 9.
				beObj.doubleValue = element.getValueAsDate().getTime();
				beObj.stringValue = element.getValueAsString();
				break;
			case 2:
			case 6:
				beObj.stringValue = Constants.DataObjectObjectType.ObjectEntity.toString();
				
				de.dravozo.DataObject dravozoDataObject = element.getValueAsDataObject();
				Enumeration<DataElement> enDataElement = dravozoDataObject.elements();
				HashMap<String, DataObject> map = new HashMap<>();
				while (enDataElement.hasMoreElements()) {
					DataElement de = enDataElement.nextElement();
					if (de.getState() == DataElement.STATE_OK) {
                        try {
                            //we are inside an object
                            DataObjectUrl dataObjectUrl = new DataObjectUrl(String.format("%s/%s", beObj.url.toString(), de.getName()));
                            DataObject sub_beObj = new DataObject(beObj.timestamp, beObj.deviceUrl, dataObjectUrl, null, 0, null);
                            if (evalDataElement(de, sub_beObj)) {
                                map.put(de.getName(), sub_beObj);
                            }
                        } catch (InvalidUrlException iue){
                            CCLAppLogger.e(TAG, iue.toString());
                        }
					}
				}
				beObj.objectValue = map;
				break;
			case 5:
				beObj.stringValue = Constants.DataObjectObjectType.ListEntity.toString();

				// All elements of all objects in the list are flattened into one list, so children
				// with the same name in different list entries get identical URLs.
				Enumeration<de.dravozo.DataObject> enDataObject = element.getValueAsDataObjectList().elements();
				List<DataObject> list = new ArrayList<>();
				while (enDataObject.hasMoreElements()) {
					dravozoDataObject = enDataObject.nextElement();
					Enumeration<DataElement> enDataObjectElement = dravozoDataObject.elements();
					while (enDataObjectElement.hasMoreElements()) {
						// The element parameter is reused as the loop variable and is not read
						// again after the switch.
						element = enDataObjectElement.nextElement();
						if (element.getState() == DataElement.STATE_OK) {
                            try {
                                //we are inside a list
                                DataObjectUrl dataObjectUrl = new DataObjectUrl(String.format("%s/%s", beObj.url.toString(), element.getName()));
                                DataObject sub_beObj = new DataObject(beObj.timestamp, beObj.deviceUrl, dataObjectUrl, null, 0, null);
                                if (evalDataElement(element, sub_beObj)) {
                                    list.add(sub_beObj);
                                }
                            } catch (InvalidUrlException iue){
                                CCLAppLogger.e(TAG, iue.toString());
                            }
						}
					}
				}
				beObj.objectValue = list;
				break;
		}
		
		return true;
	}

	public DataObjectUrl evalDataObjectUrl(String baseUrl, DataElement element) {
		DataObjectUrl url = null;

		if (baseUrl == null) {
			return url;
		}

        try {
            if (baseUrl.length() > 0) {
                StringBuilder urlBuilder = new StringBuilder();
                if (element.getName() == null || element.getName().length() == 0 || element.getName().equals(baseUrl)) {
                    // dont include the element-part for the signal (signal = dataobject as a whole)
                    urlBuilder.append(String.format("%s://%s",
                            "CCL",
                            baseUrl));
                    url = new DataObjectUrl(urlBuilder.toString());
                } else {
                    urlBuilder.append(String.format("%s://%s/%s",
                            "CCL",
                            baseUrl,
                            element.getName()));
                    url = new DataObjectUrl(urlBuilder.toString());
                }
            }
        } catch (InvalidUrlException iue){

        }

		return url;
	}

	public de.dravozo.DataObject getDravozoDataObject(DataObject beObj) {
		de.dravozo.DataObject obj = null;
		
		if (beObj == null)
			return obj;
		
		// The Dravozo object is named after the signal. Each map value must be a DataObject, and
		// the element part of its URL becomes the DataElement name.
		obj = new de.dravozo.DataObject(beObj.url.getSignal());
		if (beObj.objectValue != null) {
			if (beObj.objectValue instanceof HashMap) {
				HashMap<?,?> map = (HashMap<?,?>) beObj.objectValue;
				for (Iterator<?> iterator = map.values().iterator(); iterator.hasNext();) {
					DataObject entry = (DataObject)iterator.next();
					// Nested maps get type 6 with a null value, since evalDravozoValue has no case
					// that converts them.
					int dravozoType = evalDravozoType(entry);
					Object value = evalDravozoValue(entry, dravozoType);
					
					DataElement element = new DataElement(entry.url.getElement(), value, dravozoType);
					obj.addElement(element);					
				}
			} else if (beObj.objectValue instanceof List<?>) {
			}
		}

		return obj;
	}    
}
