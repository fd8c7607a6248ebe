package links;

/** The sensitive-content channel's side: link is the handler that answers its calls. */
public class LinkHolder {
    public Object link;
}
