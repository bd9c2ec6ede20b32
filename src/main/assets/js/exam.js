/*
 * Description page of a question group (ExamAdapter loads it with css/exam.css).
 * The description HTML marks each blank with an element whose id is section_N
 * (N = 1-based number of the question in the group), e.g. <span id="section_1"></span>.
 *
 * Called from the app:
 *   refreshAllSection(json)       json = {"section_N": "chosen option text", ...}
 *   goSpecialSection('section_N') highlight blank N and scroll it into view
 *   adjustToCenter(n)             same for the question at 0-based position n
 *   setParentPos(n)               position of this group in the exam list (needed for clicks)
 * Calls the app:
 *   android.nativeGoSpecialSection(parentPos, N) when blank N is tapped (only once parentPos is known).
 */
var parentPos = -1;
var answers = {};

function setParentPos(n) {
    parentPos = parseInt(n, 10);
}

function allSections() {
    return document.querySelectorAll('[id^="section_"]');
}

function sectionNumber(el) {
    return parseInt(el.id.substring('section_'.length), 10);
}

function refreshAllSection(json) {
    if (typeof json === 'string') {
        try { json = JSON.parse(json); } catch (e) { json = {}; }
    }
    answers = json || {};
    var list = allSections();
    for (var i = 0; i < list.length; i++) {
        var el = list[i];
        var n = sectionNumber(el);
        var answer = answers[el.id];
        if (answer) {
            el.textContent = n + '. ' + answer;
            el.classList.add('answered');
        } else {
            el.textContent = '(' + n + ') ______';
            el.classList.remove('answered');
        }
    }
}

function highlight(el) {
    var list = allSections();
    for (var i = 0; i < list.length; i++) {
        list[i].classList.remove('current');
    }
    if (el) {
        el.classList.add('current');
        el.scrollIntoView({block: 'center', behavior: 'smooth'});
    }
}

function goSpecialSection(id) {
    highlight(document.getElementById(id));
}

function adjustToCenter(n) {
    highlight(document.getElementById('section_' + (parseInt(n, 10) + 1)));
}

document.addEventListener('click', function (e) {
    var el = e.target;
    while (el && !(el.id && el.id.indexOf('section_') === 0)) {
        el = el.parentElement;
    }
    if (!el) {
        return;
    }
    highlight(el);
    if (window.android && parentPos >= 0) {
        window.android.nativeGoSpecialSection(parentPos, sectionNumber(el));
    }
});

// first render: blanks show their numbers until the app sends the answers
refreshAllSection(answers);
