package t6;

/** A view that marks the current page of a pager. */
public interface PageIndicator {
}
