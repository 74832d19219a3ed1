/* The selected text (UdnWebView hands it to the dictionary, the encyclopaedia and the translator). */
EpubJsItf.onGetSelText(window.getSelection() ? window.getSelection().toString() : null);
