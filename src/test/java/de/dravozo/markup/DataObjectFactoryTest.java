/*
 * Feeds XML text through XMLParser into DataObjectFactory.createDataObject and checks the
 * DataObject that results: typed values, an element in error state, nested Obj elements, locking,
 * the time zone handling of Tim values, and the exceptions for a bad number and a missing url.
 */
package de.dravozo.markup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.TimeZone;

import org.junit.Test;

import de.dravozo.DataObject;
import de.dravozo.xml.XMLParser;
import de.dravozo.xml.XMLParserException;

/**
 * Live data as the car sends it: a &lt;Dat&gt; reply read by the XML parser into a DataObject.
 */
public class DataObjectFactoryTest {

	private static DataObject parse(String xml) throws Exception {
		XMLParser xmlp = new XMLParser();
		xmlp.setInput(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		// One next() moves the parser onto the Dat start tag before the factory reads from it.
		xmlp.next();
		return DataObjectFactory.createDataObject(xmlp);
	}

	@Test
	public void readsTheValuesStatesAndNestedObjectsOfADatReply() throws Exception {
		DataObject data = parse("<Dat url=\"/car/chassis\">"
			+ "<Abs name=\"pressure\" val=\"2.4\"/><Act name=\"brake\" val=\"true\"/>"
			+ "<Enm name=\"gear\" val=\"D3\"/><Abs name=\"oil\" state=\"error\" msg=\"sensor\"/>"
			+ "<Obj name=\"front\"><Rel name=\"left\" val=\"31.5\"/></Obj></Dat>");

		assertEquals("/car/chassis", data.getUrl());
		assertEquals(2.4, data.getElement("pressure").getDouble(), 0.0);
		assertTrue(data.getElement("brake").getBoolean());
		assertEquals("D3", data.getElement("gear").getString());
		// An element with state="error" and no val reads as state -1 with a null value.
		assertEquals(-1, data.getElement("oil").getState());
		assertNull(data.getElement("oil").getValue());
		assertEquals(31.5, data.getElement("front").getDataObject().getElement("left").getDouble(), 0.0);
	}

	@Test
	public void locksADatWhoseNestedObjectHasNoData() throws Exception {
		DataObject data = parse("<Dat url=\"/car/chassis\">"
			+ "<Abs name=\"pressure\" val=\"2.4\"/><Obj name=\"front\" state=\"error\" msg=\"sensor\"/></Dat>");

		// Locking must also reach the nested Obj, even though that Obj carries only an error state
		// and no data.
		data.lock();

		assertTrue(data.isImmutable());
		assertTrue(data.getElement("front").isImmutable());
	}

	@Test
	public void readsATimeWithItsOffsetAsThatInstantOnADeviceOutsideUtc() throws Exception {
		TimeZone deviceZone = TimeZone.getDefault();
		// Setting a default zone other than UTC checks that the value's own offset decides the
		// instant; finally puts the device zone back for later tests.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			DataObject data = parse("<Dat url=\"/car/clock\">"
				+ "<Tim name=\"now\" val=\"2024-05-06T12:00:00.000000+0200\"/></Dat>");

			// 12:00 at +02:00 is 10:00 UTC
			assertEquals(1714989600000L, data.getElement("now").getValueAsDate().getTime());
		} finally {
			TimeZone.setDefault(deviceZone);
		}
	}

	@Test(expected = XMLParserException.class)
	public void rejectsANumberThatIsNoDouble() throws Exception {
		// "fast" is not a double, so the parser's exception is expected to come out of the
		// factory.
		parse("<Dat url=\"/car/speed\"><Abs name=\"speed\" val=\"fast\"/></Dat>");
	}

	@Test(expected = IllegalArgumentException.class)
	public void rejectsADatWithoutUrl() throws Exception {
		// A Dat with no url attribute is expected to be rejected with IllegalArgumentException.
		parse("<Dat><Abs name=\"speed\" val=\"1\"/></Dat>");
	}
}
