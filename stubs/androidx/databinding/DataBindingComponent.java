/*
 * Stand-in for the androidx data-binding runtime, which no registry serves here. The data-binding
 * compiler makes this interface return instances of binding adapters that are instance methods;
 * every adapter this app binds with is static, so it declares nothing.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
