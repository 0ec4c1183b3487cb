// Shared by the learn and full test pages: answers, header filters, question navigation,
// timer and the state sent to testPageJSInterface. The page sets the globals timer,
// totalSeconds, answerstats, atquestion and (when the test file has it) totalquestions.
var validateState = {};

function questions() {
  return Array.prototype.slice.call(document.querySelectorAll('.question[question-seq]'));
}

function totalQuestionCount() {
  return (typeof totalquestions !== 'undefined' && totalquestions > 0) ? totalquestions : questions().length;
}

// Choice indexes for R and C, the text for TX, "row~choice" for TR.
function answersOf(q) {
  var type = q.getAttribute('answertype'), out = [];
  q.querySelectorAll('.answerchoices input').forEach(function (input) {
    if (type === 'TX') {
      if (input.value.trim() !== '') out.push(input.value.trim());
    } else if (input.checked) {
      out.push(type === 'TR' ? input.getAttribute('index') + '~' + input.value : parseInt(input.value, 10));
    }
  });
  return out;
}

function isCorrect(q, answers) {
  var correct = (q.getAttribute('correct') || '').split(',').map(function (c) { return c.trim(); })
    .filter(function (c) { return c !== ''; });
  if (q.getAttribute('answertype') === 'TX') {
    return answers.length > 0 && correct.some(function (c) {
      return c === answers[0] || (!isNaN(parseFloat(c)) && parseFloat(c) === parseFloat(answers[0]));
    });
  }
  var given = answers.map(String).sort(), wanted = correct.sort();
  return given.length === wanted.length && given.every(function (v, i) { return v === wanted[i]; });
}

function answeredCount() {
  return questions().filter(function (q) { return answersOf(q).length > 0; }).length;
}

function updateAnswered(q) {
  q.classList.toggle('answered', answersOf(q).length > 0);
  var legend = document.getElementById('legendscore');
  if (legend && timer) legend.textContent = ' Answered ' + answeredCount() + ' of ' + totalQuestionCount();
}

// The saved state; with nothing answered only review and attemptstatus are sent.
function collectState(validate, attemptstatus) {
  var answered = {}, review = {}, count = 0;
  questions().forEach(function (q) {
    var seq = q.getAttribute('question-seq'), answers = answersOf(q);
    if (answers.length) { answered[seq] = answers; count++; }
    var box = q.querySelector("input[data-type='review']");
    if (box && box.checked) review[seq] = true;
  });
  if (attemptstatus === undefined) attemptstatus = String(Math.round(count * 100 / totalQuestionCount()));
  if (count === 0) return { review: review, attemptstatus: attemptstatus };
  return { answered: answered, validate: validate, review: review, totalSeconds: totalSeconds,
    atquestion: atquestion, attemptstatus: attemptstatus };
}

// A review (timer off) is read-only: it reports 100 percent and is not saved as progress.
function saveTestData() {
  var state = timer ? collectState(validateState) : { review: {}, attemptstatus: '100' };
  testPageJSInterface.saveCurrentState(JSON.stringify(state));
}

function applyFilter(id) {
  var tests = {
    allquestions: function () { return true; },
    unanswered: function (q) { return !q.classList.contains('answered'); },
    reviewquestions: function (q) { return q.classList.contains('reviewlater'); },
    correctans: function (q) { return q.classList.contains('correctans'); },
    wrongans: function (q) { return q.classList.contains('wrongans'); }
  };
  var shown = 0;
  document.querySelectorAll('.question').forEach(function (q) {
    var show = id === 'allquestions' || (q.hasAttribute('question-seq') && tests[id](q));
    q.classList.toggle('hidden', !show);
    if (show) shown++;
  });
  document.querySelectorAll('.haction').forEach(function (a) { a.classList.toggle('active', a.id === id); });
  document.querySelectorAll('#emptylist').forEach(function (e) { e.textContent = shown ? '' : 'No questions here.'; });
}

function goToQuestion(index) {
  var list = questions();
  if (!list.length) return;
  atquestion = Math.max(0, Math.min(list.length - 1, index));
  list[atquestion].scrollIntoView();
  var label = document.querySelector('.currentqno');
  if (label) label.textContent = 'Q ' + (atquestion + 1) + '/' + list.length;
}

function showTime() {
  var el = document.getElementById('timer'), s = totalSeconds;
  if (el) el.textContent = Math.floor(s / 3600) + ':' + ('0' + Math.floor(s / 60) % 60).slice(-2) + ':' + ('0' + s % 60).slice(-2);
}

document.addEventListener('DOMContentLoaded', function () {
  document.querySelectorAll('.haction').forEach(function (a) {
    a.addEventListener('click', function () { applyFilter(a.id); });
  });
  document.querySelectorAll('.floatbutton .fa-caret-up').forEach(function (b) {
    b.addEventListener('click', function () { goToQuestion(atquestion - 1); });
  });
  document.querySelectorAll('.floatbutton .fa-caret-down').forEach(function (b) {
    b.addEventListener('click', function () { goToQuestion(atquestion + 1); });
  });
  questions().forEach(function (q) {
    q.querySelectorAll('.answerchoices input').forEach(function (input) {
      input.addEventListener(input.type === 'text' ? 'input' : 'change', function () { updateAnswered(q); });
    });
    var box = q.querySelector("input[data-type='review']");
    if (box) box.addEventListener('change', function () { q.classList.toggle('reviewlater', box.checked); });
    var clear = q.querySelector('.clearselection');
    if (clear) clear.addEventListener('click', function () {
      q.querySelectorAll('.answerchoices input').forEach(function (input) {
        if (input.type === 'text') input.value = ''; else input.checked = false;
      });
      updateAnswered(q);
    });
  });
  showTime();
  if (timer) setInterval(function () { totalSeconds++; showTime(); }, 1000);
  if (atquestion > 0) goToQuestion(atquestion);
});
