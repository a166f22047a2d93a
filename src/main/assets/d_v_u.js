/* The page's videos for the download button, sent to the app as ASuperVideo://method?args
   (each argument URI-encoded): obtainVideoInfos answers getVideoInfoFromJs with the list, or
   showVideoDownloadFailToast when there is none; obtainOtherVideoInfos answers
   getCommonVideoInfoFromJs with the list, which may be empty. */
function aSuperVideoSend(method, args) {
    var frame = document.createElement('iframe');
    frame.style.display = 'none';
    frame.src = 'ASuperVideo://' + method + (args.length ? '?' + args.map(encodeURIComponent).join('&') : '');
    document.documentElement.appendChild(frame);
    setTimeout(function () { frame.parentNode.removeChild(frame); }, 0);
}
function aSuperVideoList() {
    var list = [], seen = {};
    var add = function (url, media) {
        if (!url || url.indexOf('blob:') === 0 || seen[url]) {
            return;
        }
        seen[url] = true;
        var path = url.split('?')[0];
        var dot = path.lastIndexOf('.');
        list.push({
            title: document.title,
            url: url,
            type: dot > path.lastIndexOf('/') ? path.substring(dot + 1).toLowerCase() : '',
            duration: isFinite(media.duration) ? Math.round(media.duration) : '',
            imageUrl: media.poster || ''
        });
    };
    var media = document.querySelectorAll('video, audio');
    for (var i = 0; i < media.length; i++) {
        add(media[i].currentSrc || media[i].src, media[i]);
        var sources = media[i].querySelectorAll('source');
        for (var j = 0; j < sources.length; j++) {
            add(sources[j].src, media[i]);
        }
    }
    return list;
}
function obtainVideoInfos(pageUrl) {
    var list = aSuperVideoList();
    if (list.length) {
        aSuperVideoSend('getVideoInfoFromJs', [JSON.stringify(list)]);
    } else {
        aSuperVideoSend('showVideoDownloadFailToast', []);
    }
}
function obtainOtherVideoInfos() {
    aSuperVideoSend('getCommonVideoInfoFromJs', [JSON.stringify(aSuperVideoList())]);
}
