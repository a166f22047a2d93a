/* Watches the page's videos and tells the app through ASuperVideo://method?args (each argument
   URI-encoded). registerMyClickListener lights the download button when the page holds a video
   or audio; with setPrivilegeGetVideoSrc(true) each one that starts playing is sent as
   onGetPlayingVideoInfoFromJs. initTouchVideoPara(showGuide, text) makes a double tap on a video
   skip ten seconds forward, and shows the guide text once a video plays; setCanDownloadImg(true)
   sends a long-pressed picture as downloadImgFromJs. */
var aSuperTouch = window.aSuperTouch || {privilege: false, canImg: false, guide: false, text: '', bound: false};
function aSuperTouchSend(method, args) {
    var frame = document.createElement('iframe');
    frame.style.display = 'none';
    frame.src = 'ASuperVideo://' + method + (args.length ? '?' + args.map(encodeURIComponent).join('&') : '');
    document.documentElement.appendChild(frame);
    setTimeout(function () { frame.parentNode.removeChild(frame); }, 0);
}
function aSuperTouchPlaying(media) {
    var url = media.currentSrc || media.src;
    if (!aSuperTouch.privilege || !url || url.indexOf('blob:') === 0) {
        return;
    }
    var path = url.split('?')[0];
    var dot = path.lastIndexOf('.');
    aSuperTouchSend('onGetPlayingVideoInfoFromJs', [JSON.stringify([{
        title: document.title,
        url: url,
        type: dot > path.lastIndexOf('/') ? path.substring(dot + 1).toLowerCase() : '',
        duration: isFinite(media.duration) ? Math.round(media.duration) : '',
        imageUrl: media.poster || ''
    }])]);
}
function aSuperTouchBind() {
    if (aSuperTouch.bound) {
        return;
    }
    aSuperTouch.bound = true;
    window.aSuperTouch = aSuperTouch;
    document.addEventListener('play', function (e) {
        aSuperTouchPlaying(e.target);
        if (aSuperTouch.guide) {
            aSuperTouch.guide = false;
            var tip = document.createElement('div');
            tip.textContent = aSuperTouch.text;
            tip.style.cssText = 'position:fixed;left:0;right:0;top:40px;text-align:center;color:white;background:rgba(0,0,0,0.6);padding:8px;z-index:2147483647';
            document.body.appendChild(tip);
            setTimeout(function () { tip.parentNode.removeChild(tip); }, 3000);
            aSuperTouchSend('onShowVideoForwardGuide', []);
        }
    }, true);
    document.addEventListener('dblclick', function (e) {
        if (e.target.tagName === 'VIDEO') {
            e.target.currentTime += 10;
            aSuperTouchSend('statisticCountDoubleClick', []);
        }
    }, true);
    document.addEventListener('contextmenu', function (e) {
        if (aSuperTouch.canImg && e.target.tagName === 'IMG' && e.target.src) {
            aSuperTouchSend('downloadImgFromJs', [e.target.src]);
        }
    }, true);
}
function initTouchVideoPara(showGuide, text) {
    aSuperTouch.guide = showGuide;
    aSuperTouch.text = text;
    aSuperTouchBind();
}
function setPrivilegeGetVideoSrc(privilege) {
    aSuperTouch.privilege = privilege;
    var media = document.querySelectorAll('video, audio');
    for (var i = 0; i < media.length; i++) {
        if (!media[i].paused) {
            aSuperTouchPlaying(media[i]);
        }
    }
}
function setCanDownloadImg(canImg) {
    aSuperTouch.canImg = canImg;
}
function registerMyClickListener() {
    aSuperTouchBind();
    if (document.querySelector('video, audio')) {
        aSuperTouchSend('lightenDownloadBtnFromJs', []);
    }
}
