<%@ page pageEncoding="utf-8" contentType="text/html; charset=utf-8"%>
<%-- An outer pane (open without a login) asked for as an application page (isApp): the same page as exedo.jsp. --%>
<jsp:include page="exedo.jsp"/>
