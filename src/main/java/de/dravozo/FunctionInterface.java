package de.dravozo;

import de.dravozo.types.DravozoType;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>Diese Klasse bildet ein Funktion Interface fuer DRAVOZO nach.</p>
 *
 */
public class FunctionInterface extends AbstractInterface {
	
  /**
   * Both vectors are never null. The first constructor creates empty ones, and the second replaces
   * them only with non-null arguments. Passed vectors are stored by reference, so later changes by
   * the caller show up here.
   */
  private Vector inElements = null;
  private Vector outElements = null;
  
	/**
	 * <p>Mit diesem Konstruktor wird die Instanz des Funktion Interfaces angesteuert
	 * und deren Membervariablen initialisiert</p>
	 *
	 * @param url   URL der Funktion
	 * @param required  Flag, ob diese Schnittsstelle verpflichtend (true) bzw. optional (false) ist
	 */
	public FunctionInterface(String url, boolean required) {
		super();

		this.url = url;
		this.required = required;

		// description stays null unless the second constructor gets a non-null desc, and toString
		// then prints "null".
		this.description = null;
		inElements = new Vector();
		outElements = new Vector();
	}

	/**
	 * <p>Mit diesem Konstruktor wird die Instanz des Funktion Interfaces angesteuert
	 * und deren Membervariablen initialisiert</p>
	 *
	 * @param url   URL der Funktion
	 * @param required  Flag, ob diese Schnittsstelle verpflichtend (true) bzw. optional (false) ist
	 * @param desc  Beschreibung der Funktion
	 * @param in    Vector, welcher alle IN Parameter enthaelt (kann auch leer sein)
	 * @param out   Vector, welcher alle OUT Parameter enthaelt (kann auch leer sein)
	 */
	public FunctionInterface(String url, boolean required, String desc, Vector in, Vector out) {
		this(url, required);

		if (in != null) {
			inElements = in;
		}

		if (out != null) {
			outElements = out;
		}

		if (desc != null) {
			description = desc;
		}
	}

	/**
	 * <p>Mit dieser Methode wird ein weiterer Parameter (In-Parameter) dem Vektor
	 * der IN Parameter hinzugefuegt</p>
	 *
	 * @param inElement Parameter, welcher hinzugefuegt wird
	 *
	 * @see #addOut(DravozoType)
	 */
	public void addIn(DravozoType inElement) {
		inElements.addElement(inElement);
	}

	/**
	 * <p>Mit dieser Methode wird ein weiterer Parameter (Out-Parameter) dem Vektor
	 * der OUT Parameter hinzugefuegt</p>
	 *
	 * @param outElement Parameter, welcher hinzugefuegt wird
	 *
	 * @see #addIn(DravozoType)
	 */
	public void addOut(DravozoType outElement) {
		outElements.addElement(outElement);
	}

	/**
	 * <p>Mit dieser Methode wird der Vektor der In Parameter zurueck gegeben</p>
	 *
	 * @return Enumeration Vektor mit den In Parametern
	 *
	 * @see #elementsOut()
	 */
	public Enumeration elementsIn() {
		return inElements.elements();
	}

	/**
	 * <p>Mit dieser Methode wird der Vektor der Out Parameter zurueck gegeben</p>
	 *
	 * @return  Enumeration Vektor mit den Out Parametern
	 *
	 * @see #elementsIn()
	 */
	public Enumeration elementsOut() {
		return outElements.elements();
	}

	/**
	 * <p>Diese Methode vergliecht alle Membervariablen dieser Instanz mit den Membervariablen von externer
	 * Instanz und liefert ein boolean Flag (gleich (true) bzw. ungleich (false)), dass anspiegelt ob die
	 * entsprechenden Mebervariablen gleich sind oder nicht</p>
	 *
	 * @param o Instanz, mit der verglichen werden soll
	 *
	 * @return  Flag, ob die entsprechenden Membervariablen gleich sind (true) bzw. ungleich (false)
	 *
	 * @see #hashCode()
	 * @see #toString()
	 */
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (!super.equals(o)) {
			return false;
		}

		// The cast relies on super.equals(o) rejecting objects that are not a FunctionInterface.
		FunctionInterface that = (FunctionInterface)o;

		// Vector.equals compares element by element in order, so the same parameters in a
		// different order are not equal.
		if (!inElements.equals(that.inElements)) {
			return false;
		}

		if (!outElements.equals(that.outElements)) {
			return false;
		}

		return true;
	}

	/**
	 * <p>Mit dieser Methode wird der In Parameter unter der individuellen Position
	 * zurueck gegeben</p>
	 *
	 * @param index Position, an welcher (von 0 in fortlaufender Richtung) dei entsprechenden Element ueber gegeben werden soll
	 *
	 * @return DravozoType an individuelle Position abgespeicherten DravozoType
	 *
	 * @see #getOut(int)
	 * @see #sizeIn()
	 */
	public DravozoType getIn(int index) {
		// An index outside 0 to sizeIn()-1 makes elementAt throw ArrayIndexOutOfBoundsException.
		return (DravozoType)inElements.elementAt(index);
	}

	/**
	 * <p>Mit dieser Methode wird der Out Parameter unter der individuellen Position
	 * zurueck gegeben</p>
	 *
	 * @param index Position, an welcher (von 0 in fortlaufender Richtung) dei entsprechenden Element ueber gegeben werden soll
	 *
	 * @return DravozoType an individuelle Position abgespeicherten DravozoType
	 *
	 * @see #getIn(int)
	 * @see #sizeIn()
	 * @see #sizeOut()
	 */
	public DravozoType getOut(int index) {
		return (DravozoType)outElements.elementAt(index);
	}

	/**
	 * <p>Diese Methode berechnet aus allen Membervariablen (evtl. Konkatination) den Hashcode dieser Instanz</p>
	 *
	 * @return  Hashcode dieser Instanz
	 *
	 * @see #equals(Object)
	 */
	public int hashCode() {
		int result = super.hashCode();

		// This uses the same fields as equals, combined with factor 31. For example, super 7, in 3
		// and out 5 give 31*(31*7+3)+5 = 6825. Keep it in step with equals.
		result = 31 * result + inElements.hashCode();
		result = 31 * result + outElements.hashCode();

		return result;
	}

	/**
	 * <p>Diese Methode liefert die Anzahl der In Parameter zurueck</p>
	 *
	 * @return  Anzahl der In Parameter
	 *
	 * @see #sizeOut()
	 */
	public int sizeIn() {
		return inElements.size();
	}

	/**
	 * <p>Diese Methode liefert die Anzahl der Out Parameter zurueck</p>
	 *
	 * @return  Anzahl der Out Parameter
	 *
	 * @see #sizeIn()
	 */
	public int sizeOut() {
		return outElements.size();
	}

	/**
	 * <p>Mit dieser Methode wird ein String erstellt, der die Instanz und deren Membervariablen repraesentieren</p>
	 *
	 * @return  String, der die gegenwaertige Instanz und deren Membervariablen repraesentiert
	 *
	 * @see #equals(Object)
	 */
	public String toString() {
		// 200 is only the initial capacity, and the buffer grows as needed.
		StringBuffer sb = new StringBuffer(200);

		sb.append("[FunctionInterface: url=" + url);
		sb.append("\n  [description:" + description);

		sb.append("\n  [inElements:" );
		Enumeration in = inElements.elements();
		while(in.hasMoreElements()) {
			sb.append("\n    " + ((DravozoType)in.nextElement()).toString());
		}
		sb.append("]");


		sb.append("\n  [outElements:" );
		Enumeration out = outElements.elements();
		while(out.hasMoreElements()) {
			sb.append("\n    " + ((DravozoType)out.nextElement()).toString());
		}
		sb.append("]");

		sb.append("]");

		return sb.toString();
	}

	
  /**
   * Diese Methode liefert die IN-Werte als DravozoType zurueck.
   *
   * @param name Name des Wertes
   *
   * @return DravozoType
   */
  public DravozoType getIn(String name) {
    int len = inElements.size();
    for(int t = 0; t < len; t++) {
      // The first parameter with a matching name wins, so later duplicates are never returned. If
      // nothing matches, or name is null, the method returns null.
      if(getIn(t).getName().equals(name)) {
        return getIn(t);
      }
    }
    return null;
  }
  
  /**
   * Diese Methode liefert den OUT-Wert als DravozoType zurueck.
   *
   * @param name Name des Wertes
   *
   * @return DravozoType
   */
  public DravozoType getOut(String name) {
    int len = outElements.size();
    for(int t = 0; t < len; t++) {
      if(getOut(t).getName().equals(name)) {
        return getOut(t);
      }
    }
    return null;
  }

  /**
   * <p>Returns the type of this interface.</p>
   *
   * @return 0, the type value of a function interface
   */
  public int getInterfaceType() {
    // The value INTERFACE_FUNCTION marks this interface as a function interface.
    return INTERFACE_FUNCTION;
  }
}
