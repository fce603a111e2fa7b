package de.dravozo;

/**
 * One element within the DRAVOZO address space. In Java thinking, this is an
 * identifier for a variable that contains a function pointer.
 *
 */
public class Url {

	public static final int TYPE_FUNTION = 0;
	public static final int TYPE_OBJECT = 1;

	/**
	 * Does this function match to the specified url pattern?
	 *
	 * @param url
	 *            The url of the function
	 * @param urlPattern
	 *            The pattern to check
	 * @return true if the url matches the pattern, false if not.
	 */
	public static boolean isMatch(final String url, final String urlPattern) {

		boolean matches = true;
		if (url == null || urlPattern == null) {
			throw new IllegalArgumentException("The parameter url and urlPattern must not be null!");
		}
		if (!urlPattern.equals("*")) {
			if (urlPattern.indexOf('*') == -1) {
				if (!url.equals(urlPattern)) {
					matches = false;
				}
			} else if (urlPattern.indexOf('*') > 0) {
				final String prefix = urlPattern.substring(0, urlPattern.indexOf('*'));
				final String suffix = urlPattern.substring(urlPattern.lastIndexOf('*') + 1);
				if (!url.startsWith(prefix) || !url.endsWith(suffix)
						|| url.length() < prefix.length() + suffix.length()) {
					matches = false;
				}
			} else if (urlPattern.lastIndexOf('*') == 0) {
				if (!url.endsWith(urlPattern.substring(1))) {
					matches = false;
				}
			} else if (url.indexOf(urlPattern.substring(1, urlPattern.lastIndexOf('*'))) < 0) {
				matches = false;
			}
		}
		return matches;
	}

	private final String url;

	private final boolean isSubscribed;

	private final int type;

	/**
	 * Create a new object.
	 *
	 * @param url
	 *            the url.
	 * @param isSubscribed
	 *            is the parameter subscribed
	 * @param type
	 *            is a function or a object
	 */
	public Url(final String url, final int type, final boolean isSubscribed) {
		super();
		this.url = url;
		this.isSubscribed = isSubscribed;
		this.type = type;
	}

	@Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (this.getClass() != obj.getClass())
            return false;
        Url other = (Url) obj;
        // Subscription state and type are part of equality, so the same url with a different flag
        // or type is not equal.
        if (this.isSubscribed != other.isSubscribed)
            return false;
        if (this.type != other.type)
            return false;
        if (this.url == null) {
            if (other.url != null)
                return false;
        } else if (!this.url.equals(other.url))
            return false;
        return true;
    }

	/**
	 * The Url as a string.
	 *
	 * @return the Url as a String
	 */
	public String getName() {
		return this.url;
	}

	/**
	 * Returns the type of the url: Object or Function.
	 *
	 * @return the type
	 */
	public int getType() {
		return this.type;
	}

	@Override
    public int hashCode() {
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = 31 * result + (this.isSubscribed ? 1231 : 1237);
        result = 31 * result + this.type;
        result = 31 * result;
        String s = this.url;
        result += ((s == null) ? 0 : s.hashCode());
        return result;
    }

	/**
	 * Get informed about subscriptions.
	 *
	 * @return true if someone has subscribed this object.
	 */
	public boolean isSubscribed() {
		return this.isSubscribed;
	}

	/**
	 * Human readable representation of this object.
	 *
	 * @return the object as string.
	 */
	@Override
	public String toString() {
		final StringBuffer buffer = new StringBuffer("[Url: url=");
		buffer.append(this.getName());
		// The subscription flag is printed only for objects, since function urls are always
		// created unsubscribed by the one-argument constructor.
		if (this.getType() == Url.TYPE_OBJECT) {
			buffer.append(", isSubscribed=");
			if (this.isSubscribed()) {
				buffer.append("true");
			} else {
				buffer.append("false");
			}

		}
		buffer.append(", type=");
		switch (this.getType()) {
			case TYPE_FUNTION :
				buffer.append("function");
				break;
			case TYPE_OBJECT :
				buffer.append("object");
				break;
		}
		buffer.append("]");
		return buffer.toString();
	}

	/**
	 * Creates a new instance of this object. Is only for function made, the
	 * subscribed set to false.
	 *
	 * @param url
	 *            the url.
	 */
	public Url(final String url) {
		super();
		this.url = url;
		this.isSubscribed = false;
		// This creates a function url that is never subscribed.
		this.type = Url.TYPE_FUNTION;
	}

}
