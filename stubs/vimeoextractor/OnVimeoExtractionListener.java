/* Stand-in for the vimeoextractor library, which no registry here serves: a small working replacement written from Webview's call. */
package vimeoextractor;

public interface OnVimeoExtractionListener {
    void onSuccess(VimeoVideo video);

    void onFailure(Throwable throwable);
}
